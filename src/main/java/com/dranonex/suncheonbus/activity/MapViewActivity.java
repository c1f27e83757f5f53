/*
 * Sets up a toolbar with an up button, titled by the "title" extra, and passes the "point_data"
 * extra's list to MapPointView for drawing. The up button closes the screen.
 */
package com.dranonex.suncheonbus.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.dranonex.suncheonbus.R;
import com.dranonex.suncheonbus.map.MapPointView;
import com.dranonex.suncheonbus.map.ParcelableMapPointInfo;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Shows the points of the "point_data" extra on a map, under the "title" extra.
 */
public class MapViewActivity extends BaseActivity
{
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);

        Toolbar toolbar = findViewById(R.id.mapview_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getCharSequenceExtra("title"));

        MapPointView map = findViewById(R.id.mapview_map);
        // The cast is unchecked, so the sender must put an ArrayList of ParcelableMapPointInfo,
        // which is Serializable, under "point_data".
        map.setPoints((ArrayList<ParcelableMapPointInfo>) getIntent().getSerializableExtra("point_data"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
            finish();
        // Every item is reported handled, whether or not it was the home button.
        return true;
    }
}
