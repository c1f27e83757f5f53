package com.dranonex.suncheonbus;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dranonex.suncheonbus.activity.AppInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoActivityTest
{
    @Test
    public void showsVersions()
    {
        AppInfoActivity activity = Robolectric.setupActivity(AppInfoActivity.class);
        assertEquals("Version : 1.0.0", ((TextView) activity.findViewById(R.id.cnf_version)).getText().toString());
        assertEquals("현재 DB : 20261217", ((TextView) activity.findViewById(R.id.cnf_db_now)).getText().toString());
    }
}
