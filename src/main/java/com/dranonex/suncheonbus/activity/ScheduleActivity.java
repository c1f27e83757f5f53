/*
 * Takes the line name from the "busname" extra and uses it as the toolbar title. It then fetches
 * that line's timetable off the main thread through GetDataFromWeb.getSchedule. The result fills
 * two lists, one per direction, or reveals an empty notice when neither direction has times.
 */
package com.dranonex.suncheonbus.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.dranonex.suncheonbus.R;
import com.dranonex.suncheonbus.utils.GetDataFromWeb;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The timetable of the line named in the "busname" extra, both directions side by side.
 */
@SuppressWarnings("deprecation")
public class ScheduleActivity extends BaseActivity
{
    /**
     * Set in onCreate before the task is started; the task reads it on its background thread.
     */
    private String mBusName;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        mBusName = getIntent().getStringExtra("busname");

        Toolbar toolbar = findViewById(R.id.schedule_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mBusName);

        // The fetch goes to the web, so it runs in doInBackground; onPostExecute then touches the
        // views on the UI thread.
        new GetScheduleTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    /**
     * Shows the times as one-line rows in the ListView with the given id.
     */
    private void showList(int listId, List<String> times)
    {
        ((ListView) findViewById(listId)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, times));
    }

    private class GetScheduleTask extends AsyncTask<Void, Void, Map<String, List<String>>>
    {
        @Override
        protected Map<String, List<String>> doInBackground(Void... params)
        {
            return new GetDataFromWeb().getSchedule(mBusName);
        }

        @Override
        protected void onPostExecute(Map<String, List<String>> schedule)
        {
            // getSchedule gives no keys when the timetable could not be fetched.
            if (schedule.isEmpty() || (schedule.get("forward").isEmpty() && schedule.get("backward").isEmpty()))
            {
                // In this case both lists are left without adapters and only the notice shows.
                findViewById(R.id.schedule_empty_text).setVisibility(View.VISIBLE);
                return;
            }
            // A map that gets this far is read under both the "forward" and "backward" keys.
            showList(R.id.schedule_forward, schedule.get("forward"));
            showList(R.id.schedule_backward, schedule.get("backward"));
        }
    }
}
