/*
 * Checks the launcher screen under Robolectric. It starts MainActivity from the package's own
 * launch intent and reads the line list through its adapter. It then clicks a row and menu item 0,
 * and inspects the intents that the shadow activity recorded for each.
 */
package com.dranonex.suncheonbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranonex.suncheonbus.activity.AppInfoActivity;
import com.dranonex.suncheonbus.activity.BusRouteActivity;
import com.dranonex.suncheonbus.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void launcherListsTheLinesAndOpensThemAndTheAppInfo()
    {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dranonex.suncheonbus");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("순천버스", activity.getSupportActionBar().getTitle());

        ListView list = activity.findViewById(R.id.main_list);
        // Position 1 is the second of the three rows. getView with a null convert view inflates a
        // fresh row, so the texts can be read without any layout pass.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("66", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("순천만습지 - 종합버스터미널 - 연향동", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        // The row shows line name "66", but the click must send busId "200". The extra carries the
        // line's id, not the text the row shows.
        list.performItemClick(row, 1, 1);
        // getNextStartedActivity removes the intent it returns, so the later call for the menu
        // sees only the intent that the menu item started.
        Intent line = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusRouteActivity.class.getName(), line.getComponent().getClassName());
        assertEquals("200", line.getStringExtra("busId"));

        // The argument is used as the menu item's id, not as its position. The activity must open
        // AppInfoActivity for an item whose id is 0.
        shadowOf(activity).clickMenuItem(0);
        assertEquals(AppInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
