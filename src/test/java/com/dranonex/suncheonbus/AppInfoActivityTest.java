/*
 * Checks what the app information screen shows: its title, app name, installed version, current
 * and latest database version, contact address and reference link. The latest app and database
 * versions come from the system properties LAST_APP_VER and LAST_DB_VER, which the screen reads
 * when it is set up. Each test therefore sets them before setupActivity, and the @After method
 * clears them.
 */
package com.dranonex.suncheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import com.dranonex.suncheonbus.activity.AppInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoActivityTest
{
    /**
     * Runs after every test in this class. Without it, the values set in
     * marksUpdatesOnlyWhenBehind would stay in the JVM's system properties for later tests in the
     * same process.
     */
    @After
    public void forgetLatestVersions()
    {
        System.clearProperty("LAST_APP_VER");
        System.clearProperty("LAST_DB_VER");
    }

    /**
     * The generic findViewById infers TextView from the return type, so a view of another type at
     * that id fails here with ClassCastException.
     */
    private static TextView view(AppInfoActivity activity, int id)
    {
        return activity.findViewById(id);
    }

    @Test
    public void showsTheAppAndItsDatabaseWithLatestVersionsUnknown()
    {
        // With neither property set, the latest DB line shows its unknown text instead of a date,
        // and no line is marked.
        AppInfoActivity activity = Robolectric.setupActivity(AppInfoActivity.class);
        assertEquals("어플리케이션 정보", activity.getSupportActionBar().getTitle());
        assertEquals("순천버스", view(activity, R.id.cnf_appname).getText().toString());
        assertEquals("Version : 1.0.0", view(activity, R.id.cnf_version).getText().toString());
        assertEquals("현재 DB : 20261217", view(activity, R.id.cnf_db_now).getText().toString());
        assertEquals("최신 DB : 현재 알수 없습니다", view(activity, R.id.cnf_db_last).getText().toString());
        assertEquals("developer@mail.example", view(activity, R.id.cnf_dev_email).getText().toString());
        assertTrue(view(activity, R.id.cnf_ref_link1).getText().toString().startsWith("https://"));
    }

    @Test
    public void marksUpdatesOnlyWhenBehind()
    {
        // Here 1.1.0 is newer than the installed 1.0.0, and 20270101 is later than the current
        // 20261217. Both lines therefore get the update suffix and turn red.
        System.setProperty("LAST_APP_VER", "1.1.0");
        System.setProperty("LAST_DB_VER", "20270101");
        AppInfoActivity behind = Robolectric.setupActivity(AppInfoActivity.class);
        assertTrue(view(behind, R.id.cnf_version).getText().toString().endsWith("(업데이트가 필요합니다)"));
        assertEquals(Color.RED, view(behind, R.id.cnf_version).getCurrentTextColor());
        assertEquals("현재 DB : 20261217 (업데이트 필요)", view(behind, R.id.cnf_db_now).getText().toString());
        assertEquals(Color.RED, view(behind, R.id.cnf_db_now).getCurrentTextColor());
        assertEquals("최신 DB : 20270101", view(behind, R.id.cnf_db_last).getText().toString());

        // Here 0.9.0 is older than 1.0.0 and 20261217 equals the current DB, so neither line is
        // marked: an equal version counts as up to date.
        System.setProperty("LAST_APP_VER", "0.9.0");
        System.setProperty("LAST_DB_VER", "20261217");
        AppInfoActivity ahead = Robolectric.setupActivity(AppInfoActivity.class);
        assertEquals("Version : 1.0.0", view(ahead, R.id.cnf_version).getText().toString());
        assertEquals("현재 DB : 20261217", view(ahead, R.id.cnf_db_now).getText().toString());
    }
}
