/*
 * Tests the stop arrival screen, opened with stopId and title extras, against the BusInfoServer
 * from LiveData.start. Each arrival row is compared as one string: line name, remaining time,
 * current stop and direction joined by bars. Every open and refresh waits until the
 * pull-to-refresh loading header is hidden, which marks the fetch as done. Other tests cover: the
 * second data source after LiveData.closeBis, an unknown stop id, favorites, the
 * location-permission gate in front of the map, alarm registration by long press, and the font
 * preferences applied to rows.
 */
package com.dranonex.suncheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dranonex.suncheonbus.LiveData.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dranonex.suncheonbus.activity.AlarmActivity;
import com.dranonex.suncheonbus.activity.BusRouteActivity;
import com.dranonex.suncheonbus.activity.BusStopTimeActivity;
import com.dranonex.suncheonbus.activity.MapViewActivity;
import com.dranonex.suncheonbus.beans.ListFavorite;
import com.dranonex.suncheonbus.database.DBFavorite;
import com.dranonex.suncheonbus.map.ParcelableMapPointInfo;
import com.dranonex.suncheonbus.service.AlarmService;
import com.dranonex.suncheonbus.stub.BusInfoServer;
import com.dranonex.suncheonbus.ui.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BusStopTimeActivityTest
{
    /**
     * Application context used for intents, the favorites store, the activity manager service and
     * the default preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private BusInfoServer server;
    private BusStopTimeActivity activity;

    @Before
    public void startServer() throws Exception
    {
        server = LiveData.start();
    }

    private void open(String stopId, String title) throws Exception
    {
        Intent intent = new Intent(app, BusStopTimeActivity.class).putExtra("stopId", stopId).putExtra("title", title);
        activity = Robolectric.buildActivity(BusStopTimeActivity.class, intent).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.busstoptime_list_view);
        // The first fetch starts together with the screen, and rows are only reliable once the
        // loading header is GONE again.
        LiveData.waitFor(() -> pull.getLoadingLayoutProxy().getVisibility() == View.GONE);
    }

    private ListView list()
    {
        return ((PullToRefreshListView) activity.findViewById(R.id.busstoptime_list_view)).getRefreshableView();
    }

    private View row(int position)
    {
        return list().getAdapter().getView(position, null, list());
    }

    private void assertRows(String... rows)
    {
        assertEquals(rows.length, list().getAdapter().getCount());
        for (int i = 0; i < rows.length; i++)
        {
            View row = row(i);
            // Joining the four texts lets one expected string check a whole row, for example 1|약
            // 4분 후|[ 순천역 ]|시청 방면, and report every field in a single failure message.
            assertEquals(rows[i], text(row, R.id.busstop_time_busName) + "|" + text(row, R.id.busstop_time_remainTime) + "|"
                    + text(row, R.id.busstop_time_remainStopCount1) + "|" + text(row, R.id.busstop_time_direction));
        }
    }

    @Test
    public void showsArrivalsSortedAndDropsLinesWithNone() throws Exception
    {
        open("10103", "시청");
        assertEquals("시청(10103)", activity.getSupportActionBar().getTitle());
        assertRows("66|약 2분 후|[ 종합버스터미널 ]|종합버스터미널 방면", "1|약 4분 후|[ 순천역 ]|시청 방면");

        open("10106", "종합버스터미널");
        assertRows("99|약 2분 후|[ 순천역 ]|종합버스터미널 방면");
    }

    @Test
    public void arrivalsComeFromThePublicApiWhenTheCityServerIsDown() throws Exception
    {
        LiveData.closeBis();
        open("10103", "시청");
        // The second source gives plain minutes and a count of stops ahead instead of a stop name.
        // Its low-floor flag selects the bus_5 icon, while a normal bus gets bus_3.
        assertRows("66|2 분|[ 1 정류소 전 ]|종합버스터미널 방면", "1|4 분|[ 2 정류소 전 ]|시청 방면");
        ImageView lowFloor = row(0).findViewById(R.id.busstop_time_busType);
        assertEquals(R.drawable.bus_5, shadowOf(lowFloor.getDrawable()).getCreatedFromResId());
        ImageView normal = row(1).findViewById(R.id.busstop_time_busType);
        assertEquals(R.drawable.bus_3, shadowOf(normal.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unknownStopClosesTheScreen()
    {
        Intent intent = new Intent(app, BusStopTimeActivity.class).putExtra("stopId", "99999").putExtra("title", "없음");
        // Only create runs. Even so, the unknown id already produces the toast and finishes the
        // activity at that stage.
        BusStopTimeActivity unknown = Robolectric.buildActivity(BusStopTimeActivity.class, intent).create().get();
        assertEquals("정류장 정보가 없습니다", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
    }

    /**
     * Clicks refresh and waits for the loading header to hide. It then lays out the inner list at
     * 480 by 800 pixels before any rows are read.
     */
    private void refresh() throws Exception
    {
        activity.findViewById(R.id.busstoptime_refresh_button).performClick();
        PullToRefreshListView pull = activity.findViewById(R.id.busstoptime_list_view);
        LiveData.waitFor(() -> pull.getLoadingLayoutProxy().getVisibility() == View.GONE);
        list().layout(0, 0, 480, 800);
    }

    @Test
    public void refreshFetchesSortsAndBringsBackDroppedLines() throws Exception
    {
        open("10103", "시청");
        server.buses.clear();
        server.buses.add(new BusInfoServer.Bus("전남71자1001", "100", "3002", false));
        refresh();
        assertRows("1|약 2분 후|[ 중앙시장 ]|시청 방면");

        server.buses.add(new BusInfoServer.Bus("전남71자2001", "200", "3005", true));
        refresh();
        assertRows("1|약 2분 후|[ 중앙시장 ]|시청 방면", "66|약 4분 후|[ 순천만습지 ]|종합버스터미널 방면");
    }

    @Test
    public void favoriteStoresTheStop() throws Exception
    {
        open("10103", "시청");
        activity.findViewById(R.id.busstoptime_favorite_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LiveData.waitFor(() -> true);

        // Filter 2 returns favorites of type 0, which is the type stops are stored with; lines are
        // stored as type 1.
        ListFavorite stored = new DBFavorite(Context.MODE_PRIVATE, app).select_favorite(2).get(0);
        assertEquals(0, stored.getType());
        assertEquals("시청", stored.getTitle());
        assertEquals("시청(10103)", stored.getSubtitle());
        assertEquals("10103", stored.getId());
        assertEquals("즐겨찾기 등록 완료", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mapAsksForLocationAndOpensOnceGranted() throws Exception
    {
        open("10103", "시청");
        activity.findViewById(R.id.busstoptime_map_button).performClick();
        // The map button first requests location permission with request code 3 instead of opening
        // the map.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity(); // the permission prompt
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // With both permissions denied, no activity may start.
        activity.onRequestPermissionsResult(3, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Granting both under the same request code opens the map. The stop's title and id form
        // the map title, and the first point lies at the stop's coordinates.
        activity.onRequestPermissionsResult(3, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("시청(10103)", intent.getCharSequenceExtra("title").toString());
        ArrayList<ParcelableMapPointInfo> points = (ArrayList<ParcelableMapPointInfo>) intent.getSerializableExtra("point_data");
        assertEquals("시청", points.get(0).name);
        assertEquals(34.9506, points.get(0).lat, 1e-9);
    }

    @Test
    public void tappingALineOpensTheLineScreen() throws Exception
    {
        open("10103", "시청");
        list().performItemClick(row(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusRouteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("200", intent.getStringExtra("busId"));
    }

    @Test
    public void longPressRegistersOneAlarm() throws Exception
    {
        open("10103", "시청");
        list().getOnItemLongClickListener().onItemLongClick(list(), row(1), 1, 1);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        assertEquals("10103", service.getStringExtra("stopId"));
        assertEquals("100", service.getStringExtra("busId"));
        assertEquals(AlarmActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Making the activity manager report AlarmService as running is enough for a second long
        // press to be refused with a toast, and no service is started.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AlarmService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        list().getOnItemLongClickListener().onItemLongClick(list(), row(0), 0, 0);
        assertEquals("이미 알람이 등록된 상태입니다", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void fontSettingsChangeTheRows() throws Exception
    {
        open("10103", "시청");
        TextView plain = row(0).findViewById(R.id.busstop_time_busName);
        // Without preferences, rows use the default typeface at 24 pixels.
        assertEquals(Typeface.DEFAULT, plain.getTypeface());
        assertEquals(24f, plain.getTextSize(), 0.01f);

        // Font preferences are read when the screen is built, so it is opened again after the
        // commit. The small size brings the text down from 24 to 20 pixels.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("font", "daum").putString("font_size", "small").commit();
        open("10103", "시청");
        TextView styled = row(0).findViewById(R.id.busstop_time_busName);
        assertNotEquals(Typeface.DEFAULT, styled.getTypeface());
        assertEquals(20f, styled.getTextSize(), 0.01f);
    }
}
