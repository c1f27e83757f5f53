/*
 * Drives the bus line screen against the BusInfoServer returned by LiveData.start before each
 * test. Each test opens the screen for a line id passed as the busId extra and waits until the
 * running-bus count text is filled in. It then inspects the header, the stop rows, the refresh
 * paths, the favorite dialog and the intents sent to the map, schedule and stop screens. The
 * server's buses list is shared mutable state: tests clear and refill it to change what the next
 * fetch returns. Rows are built straight from the list adapter rather than read from laid-out
 * children.
 */
package com.dranonex.suncheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dranonex.suncheonbus.LiveData.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dranonex.suncheonbus.activity.BusRouteActivity;
import com.dranonex.suncheonbus.activity.BusStopTimeActivity;
import com.dranonex.suncheonbus.activity.MapViewActivity;
import com.dranonex.suncheonbus.activity.ScheduleActivity;
import com.dranonex.suncheonbus.beans.ListFavorite;
import com.dranonex.suncheonbus.database.DBFavorite;
import com.dranonex.suncheonbus.map.ParcelableMapPointInfo;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusRouteActivityTest
{
    /**
     * Its buses field decides which bus positions the screen receives on each fetch.
     */
    private BusInfoServer server;
    private BusRouteActivity activity;

    @Before
    public void startServer() throws Exception
    {
        server = LiveData.start();
    }

    private void open(String busId) throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusRouteActivity.class).putExtra("busId", busId);
        activity = Robolectric.buildActivity(BusRouteActivity.class, intent).setup().get();
        // Loading is asynchronous and the count text stays empty until the first fetch lands, so
        // assertions made before this wait would see a half-filled screen.
        LiveData.waitFor(() -> !text(activity.findViewById(android.R.id.content), R.id.busroute_count).isEmpty());
    }

    private ListView list()
    {
        // PullToRefreshListView wraps the real ListView, so adapter and item-click calls go to the
        // inner list it returns.
        return ((PullToRefreshListView) activity.findViewById(R.id.busroute_list_view)).getRefreshableView();
    }

    private View row(int position)
    {
        // Asks the adapter for a new row with no recycled view, so the row reflects the adapter's
        // current data even if the list has not been laid out again.
        return list().getAdapter().getView(position, null, list());
    }

    @Test
    public void showsTheLineItsStopsAndItsBuses() throws Exception
    {
        open("100");
        assertEquals("1", activity.getSupportActionBar().getTitle());
        assertEquals("순천역 - 시청 - 순천대학교", text(activity.getWindow().getDecorView(), R.id.busroute_start_end_text));
        assertEquals("06:00", text(activity.getWindow().getDecorView(), R.id.busroute_start_time_text));
        assertEquals("22:30", text(activity.getWindow().getDecorView(), R.id.busroute_end_time_text));
        assertEquals("15", text(activity.getWindow().getDecorView(), R.id.busroute_bus_period_text));
        assertEquals("현재 운행 중인 버스는 총 2 대 입니다.", text(activity.getWindow().getDecorView(), R.id.busroute_count));

        assertEquals(4, list().getAdapter().getCount());
        String[] names = {"순천역", "중앙시장", "시청", "순천대학교"};
        String[] plates = {"전남71자1001", "", "전남71자1002", ""};
        for (int i = 0; i < 4; i++)
        {
            View row = row(i);
            assertEquals(names[i], text(row, R.id.busroute_name));
            // Expected stop ids run from 10101 to 10104 in row order.
            assertEquals("1010" + (i == 3 ? 4 : i + 1), text(row, R.id.busroute_number));
            int shown = plates[i].isEmpty() ? View.GONE : View.VISIBLE;
            assertEquals(shown, row.findViewById(R.id.busroute_img).getVisibility());
            assertEquals(shown, row.findViewById(R.id.busroute_busno).getVisibility());
            assertEquals(plates[i], text(row, R.id.busroute_busno));
        }
    }

    @Test
    public void refreshButtonAndPullDownFetchPositionsAgain() throws Exception
    {
        open("100");
        server.buses.clear();
        // The only bus now sits at stop number 3002, which belongs to the second stop. After the
        // refresh, row 1 carries its plate and row 0 loses its icon.
        server.buses.add(new BusInfoServer.Bus("전남71자1009", "100", "3002", false));
        activity.findViewById(R.id.busroute_refresh_button).performClick();
        // A progress dialog is shown while the fetch runs, and it must be dismissed once the count
        // text has updated.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        LiveData.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.busroute_count).contains("총 1 대"));
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
        assertEquals("전남71자1009", text(row(1), R.id.busroute_busno));
        assertEquals(View.GONE, row(0).findViewById(R.id.busroute_img).getVisibility());

        server.buses.clear();
        PullToRefreshListView pull = activity.findViewById(R.id.busroute_list_view);
        // A single synthetic drag from y 10 to y 400, with all three events sharing one timestamp.
        // The release must start a refresh, which the visible loading header confirms.
        long now = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
        assertEquals(View.VISIBLE, pull.getLoadingLayoutProxy().getVisibility());
        // The refreshing label must end in a parenthesised part containing at least one digit. The
        // regex accepts it without pinning down its exact format.
        assertTrue(pull.getLoadingLayoutProxy().getText().toString().matches("새로고침 중\\.\\.\\. \\(.*\\d.*\\)"));
        LiveData.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.busroute_count).contains("총 0 대"));
        // The loading header must hide again after the empty result, so a refresh finishes even
        // when no buses come back.
        LiveData.waitFor(() -> pull.getLoadingLayoutProxy().getVisibility() == View.GONE);
    }

    @Test
    public void favoriteStoresTheTypedTitleOnlyWhenAdded() throws Exception
    {
        open("100");
        // Opens the same favorites store that the screen writes to, so the test can read back what
        // was saved.
        DBFavorite db = new DBFavorite(Context.MODE_PRIVATE, activity);

        activity.findViewById(R.id.busroute_favorite_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("즐겨찾기 추가", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // The dialog's field is prefilled with the line name, and whatever is typed replaces it as
        // the stored title. The subtitle keeps the line name with its route in parentheses, and
        // the id is the bus id.
        assertEquals("1", input.getText().toString());
        input.setText("출근 버스");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is always true, so this wait ends at its first check.
        LiveData.waitFor(() -> true);

        List<ListFavorite> stored = db.select_favorite(1);
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getType());
        assertEquals("출근 버스", stored.get(0).getTitle());
        assertEquals("1(순천역 - 시청 - 순천대학교)", stored.get(0).getSubtitle());
        assertEquals("100", stored.get(0).getId());
        assertEquals("즐겨찾기 등록 완료", ShadowToast.getTextOfLatestToast());

        // Cancelling a second dialog must add nothing. Because select_favorite(0) lists every
        // type, a count of one shows that no other row was stored.
        activity.findViewById(R.id.busroute_favorite_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LiveData.waitFor(() -> true);
        assertEquals(1, db.select_favorite(0).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mapShowsNumberedStopsWithAPosition() throws Exception
    {
        open("300");
        activity.findViewById(R.id.busroute_map_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<ParcelableMapPointInfo> points = (ArrayList<ParcelableMapPointInfo>) intent.getSerializableExtra("point_data");
        assertEquals(2, points.size());
        assertEquals("1.순천역", points.get(0).name);
        assertEquals("2", points.get(1).id);
        assertEquals(127.4960, points.get(1).lon, 1e-9);

        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
        // The map screen takes the line name, 99 here, as its title.
        assertEquals("99", map.getSupportActionBar().getTitle());
    }

    @Test
    public void scheduleShowsBothDirectionsOrSaysThereIsNone() throws Exception
    {
        open("100");
        activity.findViewById(R.id.busroute_schedule_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("busname"));

        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        assertEquals("1", schedule.getSupportActionBar().getTitle());
        ListView forward = schedule.findViewById(R.id.schedule_forward);
        ListView backward = schedule.findViewById(R.id.schedule_backward);
        LiveData.waitFor(() -> forward.getAdapter() != null);
        // The forward list holds 67 departures starting at 06:00. The backward list also reaches
        // index 66, and that last entry carries the last-bus remark.
        assertEquals(67, forward.getAdapter().getCount());
        assertEquals("06:00", forward.getAdapter().getItem(0));
        assertEquals("22:30 (막차)", backward.getAdapter().getItem(66));

        // After LiveData.closeBis, a newly opened schedule screen must show its empty-state text
        // instead of departure lists.
        LiveData.closeBis();
        ScheduleActivity none = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        LiveData.waitFor(() -> none.findViewById(R.id.schedule_empty_text).getVisibility() == View.VISIBLE);
    }

    @Test
    public void tappingAStopOpensTheStopScreen() throws Exception
    {
        open("100");
        // Tapping row 2 must pass that stop's id and name to the stop arrival screen, not the row
        // position.
        list().performItemClick(row(2), 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusStopTimeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10103", intent.getStringExtra("stopId"));
        assertEquals("시청", intent.getStringExtra("title"));
    }
}
