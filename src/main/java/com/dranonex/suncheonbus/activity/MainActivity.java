/*
 * Loads the bus lines from DBBusInfo once in onCreate and shows each as a two-line row, name over
 * path. A tap on a row starts BusRouteActivity with that line's busId. The menu holds a single
 * entry, which opens AppInfoActivity.
 */
package com.dranonex.suncheonbus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.widget.Toolbar;

import com.dranonex.suncheonbus.R;
import com.dranonex.suncheonbus.beans.ListBusLine;
import com.dranonex.suncheonbus.database.DBBusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: every bus line with its path. A tap opens the line; the menu opens the app info.
 */
public class MainActivity extends BaseActivity
{
    /**
     * Kept as a field so the click listener can map a row position back to its line. Rows are
     * built in the same order, so list position i is mBusLines index i.
     */
    private ArrayList<ListBusLine> mBusLines;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));

        mBusLines = new DBBusInfo(Context.MODE_PRIVATE, this).select_busline_list("");
        // SimpleAdapter binds by key: "name" goes to text1 and "path" to text2 of the platform's
        // two-line row layout.
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        for (ListBusLine line : mBusLines)
        {
            Map<String, String> row = new HashMap<>();
            row.put("name", line.getBusName());
            row.put("path", line.getBusRoute());
            rows.add(row);
        }

        ListView list = findViewById(R.id.main_list);
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "path"}, new int[]{android.R.id.text1, android.R.id.text2}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(MainActivity.this, BusRouteActivity.class);
                // position indexes mBusLines directly, which holds because every line was added as
                // a row, in order, with none skipped.
                intent.putExtra("busId", mBusLines.get(position).getBusId());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Only this one item is added, so onOptionsItemSelected opens the info screen without
        // checking which item was picked.
        menu.add("어플리케이션 정보");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        startActivity(new Intent(this, AppInfoActivity.class));
        return true;
    }
}
