/*
 * Robolectric tests that run AlarmService and AlarmActivity against a stub BusInfoServer started
 * through LiveData. They check the reported InfoAlarm fields and that exactly one notification is
 * posted once the bus is near. They also check that checks stop after the alert, that no arrival
 * yields null, and what the bound screen shows in each case.
 */
package com.dranonex.suncheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dranonex.suncheonbus.activity.AlarmActivity;
import com.dranonex.suncheonbus.beans.InfoAlarm;
import com.dranonex.suncheonbus.service.AlarmService;
import com.dranonex.suncheonbus.stub.BusInfoServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write because the service's callback adds results from its checker thread while the
     * test thread reads them.
     */
    private final List<InfoAlarm> results = new CopyOnWriteArrayList<>();
    private BusInfoServer server;

    @Before
    public void startServer() throws Exception
    {
        server = LiveData.start();
        // Resetting the server's buses means each test starts with one bus on line "100", whatever
        // an earlier test moved.
        server.buses.clear();
        server.buses.add(new BusInfoServer.Bus("전남71자1001", "100", "3001", false)); // 3 stops before 순천대학교
    }

    /**
     * Registers the recording callback before startCommand so the first check, which runs at once,
     * is not missed. It then waits for that first result.
     */
    private AlarmService start(String stopId, String busId) throws Exception
    {
        ServiceController<AlarmService> controller = Robolectric.buildService(AlarmService.class,
                new Intent(app, AlarmService.class).putExtra("stopId", stopId).putExtra("busId", busId)).create();
        controller.get().setOnCallback(results::add);
        controller.startCommand(0, 1);
        LiveData.waitFor(() -> results.size() == 1);
        return controller.get();
    }

    /**
     * Swaps in the same bus and line at a new position, after which the next check is expected to
     * alert.
     */
    private void moveBusNear()
    {
        server.buses.set(0, new BusInfoServer.Bus("전남71자1001", "100", "3003", false));
    }

    @Test
    public void serviceReportsEachCheckAndAlertsOnceWhenTheBusIsNear() throws Exception
    {
        AlarmService service = start("10104", "100");
        InfoAlarm far = service.getBusInfo();
        assertEquals("1", far.getBusName());
        assertEquals("전남71자1001", far.getBusNumber());
        assertEquals("약 6분 후", far.getRemainTime());
        assertEquals("순천역", far.getRemainStop());
        // The stub reports 약 6분 후, and 6 × 60 gives 360 seconds; the prediction is the check time
        // plus 360000 ms.
        assertEquals(360, far.getRemainSec());
        assertEquals(new SimpleDateFormat("HH:mm", Locale.KOREA).format(new Date(far.getInfoTime().getTime() + 360000)), far.getPredictionTime());
        assertFalse(far.isAlarmFlag());

        moveBusNear();
        service.refresh();
        LiveData.waitFor(() -> results.size() == 2);
        // The second result carries the alert flag and the message built from the line name "1".
        assertTrue(results.get(1).isAlarmFlag());
        assertEquals("1 버스가 곧 도착합니다", results.get(1).getMessage());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification shows the alert was posted once.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // After the alert the executor is shut down, so refresh runs no check. The sleep gives any
        // stray check time to appear before the count is asserted.
        service.refresh(); // the checks have stopped
        Thread.sleep(300);
        assertEquals(2, results.size());
    }

    @Test
    public void lineWithNoBusComingGivesNoInfo() throws Exception
    {
        AlarmService service = start("10101", "300");
        assertNull(service.getBusInfo());
        assertNull(results.get(0));
    }

    private AlarmActivity bindScreen(AlarmService service)
    {
        // Makes a bind to AlarmService return this service's binder, so the activity attaches to
        // the running instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AlarmService.class), service.onBind(null));
        return Robolectric.setupActivity(AlarmActivity.class);
    }

    private static String text(AlarmActivity activity, int id)
    {
        return LiveData.text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void screenShowsTheArrivalThenTheAlarmAndEndsTheService() throws Exception
    {
        AlarmActivity activity = bindScreen(start("10104", "100"));
        LiveData.waitFor(() -> true);
        assertEquals("순천대학교", text(activity, R.id.alarm_stopname));
        assertEquals("3004", text(activity, R.id.alarm_stopno));
        assertEquals("1", text(activity, R.id.alarm_busname));
        // Only the HH:mm shape is checked, since the time depends on the clock at the moment of
        // the check.
        assertTrue(text(activity, R.id.alarm_prediction_time).matches("\\d\\d:\\d\\d쯤 도착"));
        assertEquals("약 6분 후 도착예정", text(activity, R.id.alarm_remaintime));
        assertEquals("순천역", text(activity, R.id.alarm_currentstop));

        moveBusNear();
        activity.findViewById(R.id.alarm_refresh).performClick();
        // After the alerting check the screen shows the message in the remaining-time field and
        // hides the prediction and current-stop fields.
        LiveData.waitFor(() -> text(activity, R.id.alarm_remaintime).equals("1 버스가 곧 도착합니다"));
        assertEquals(View.GONE, activity.findViewById(R.id.alarm_prediction_time).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.alarm_currentstop).getVisibility());

        activity.findViewById(R.id.alarm_end).performClick();
        // The end button stops AlarmService and finishes the activity.
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenSaysWhenThereIsNoArrival() throws Exception
    {
        AlarmActivity activity = bindScreen(start("10101", "300"));
        LiveData.waitFor(() -> true);
        // A null result shows as 도착정보없음, with the prediction hidden.
        assertEquals("도착정보없음", text(activity, R.id.alarm_remaintime));
        assertEquals(View.GONE, activity.findViewById(R.id.alarm_prediction_time).getVisibility());
    }
}
