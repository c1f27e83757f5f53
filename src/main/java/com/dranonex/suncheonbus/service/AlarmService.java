/*
 * Polls GetDataFromWeb on a single-thread scheduled executor for arrivals at the chosen stop. It
 * picks the entry for the chosen line, turns it into an InfoAlarm, stores it and passes it to the
 * registered callback. A screen binds through AlarmBinder, reads the stop and line loaded from
 * DBBusInfo at start, and may call refresh for an extra check. onStartCommand must run before any
 * check or getter, since it loads the mStop and mLine they read. Once an alert fires the executor
 * is shut down, so later refresh calls do nothing.
 */
package com.dranonex.suncheonbus.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dranonex.suncheonbus.R;
import com.dranonex.suncheonbus.activity.AlarmActivity;
import com.dranonex.suncheonbus.beans.InfoAlarm;
import com.dranonex.suncheonbus.beans.ListBusLine;
import com.dranonex.suncheonbus.beans.ListBusStop;
import com.dranonex.suncheonbus.beans.ListNowBusTime;
import com.dranonex.suncheonbus.database.DBBusInfo;
import com.dranonex.suncheonbus.utils.Convert;
import com.dranonex.suncheonbus.utils.GetDataFromWeb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Watches one line's arrival at one stop: checks at once and then every 30 seconds, hands each
 * result to the bound screen, and alerts the user once when the bus is 3 minutes away or less.
 */
public class AlarmService extends Service
{
    /**
     * Receives every check's result. The result is null when the line has no arrival at the stop
     * or the fetch failed, and it arrives on the checker thread, not the main thread.
     */
    public interface iAlarmServiceCallback
    {
        void callbackTime(InfoAlarm data);
    }

    /**
     * Returned by onBind, so a client in the same process can call this service's methods
     * directly.
     */
    public class AlarmBinder extends Binder
    {
        public AlarmService getService()
        {
            return AlarmService.this;
        }
    }

    /**
     * scheduleWithFixedDelay spaces checks this many seconds from the end of one to the start of
     * the next.
     */
    private static final int CHECK_SECONDS = 30;
    /**
     * An arrival this many seconds away or sooner raises the alert. For example, 3분 gives 180 and
     * alerts, while 4분 gives 240 and does not.
     */
    private static final int ALARM_SECONDS = 180;
    private static final String CHANNEL_ID = "arrival_alarm";

    private final IBinder mBinder = new AlarmBinder();
    private ScheduledExecutorService mChecker;
    private iAlarmServiceCallback mCallback;
    /**
     * volatile because check writes it on the checker thread while getBusInfo may read it from
     * another thread.
     */
    private volatile InfoAlarm mBusInfo;
    private String mBusId;
    private ListBusStop mStop;
    private ListBusLine mLine;

    private final Runnable mCheck = new Runnable()
    {
        @Override
        public void run()
        {
            check();
        }
    };

    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        mBusId = intent.getStringExtra("busId");
        DBBusInfo db = new DBBusInfo(Context.MODE_PRIVATE, this);
        mStop = db.select_busstop_stopId(intent.getStringExtra("stopId"));
        mLine = db.select_busline_busId(mBusId);

        // A new start replaces any running checker, so only one stop and line are watched at a
        // time.
        if (mChecker != null)
            mChecker.shutdownNow();
        mChecker = Executors.newSingleThreadScheduledExecutor();
        // An initial delay of 0 runs the first check at once on the checker thread.
        mChecker.scheduleWithFixedDelay(mCheck, 0, CHECK_SECONDS, TimeUnit.SECONDS);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        // shutdownNow also interrupts a check that is running.
        if (mChecker != null)
            mChecker.shutdownNow();
        super.onDestroy();
    }

    public void setOnCallback(iAlarmServiceCallback callback)
    {
        mCallback = callback;
    }

    /**
     * Checks at once, unless the alarm has already gone off.
     */
    public void refresh()
    {
        // The guard skips execute once the executor is shut down. Queuing on the single checker
        // thread keeps an extra check from overlapping a scheduled one.
        if (mChecker != null && !mChecker.isShutdown())
            mChecker.execute(mCheck);
    }

    public InfoAlarm getBusInfo()
    {
        return mBusInfo;
    }

    /**
     * These getters read mStop and mLine, which are set by onStartCommand.
     */
    public String getStopName()
    {
        return mStop.getStopName();
    }

    public String getStopNo()
    {
        return mStop.getStopNo();
    }

    public String getBusName()
    {
        return mLine.getBusName();
    }

    private void check()
    {
        // info stays null when no arrival matches mBusId or the fetch throws, and that null is
        // still stored and reported.
        InfoAlarm info = null;
        try
        {
            for (ListNowBusTime time : new GetDataFromWeb().getNowBusArrivalInfo(mStop.getStopNo()))
            {
                // Only the first arrival whose busId equals the watched line's id is used.
                if (mBusId.equals(time.getBusId()))
                {
                    info = toInfoAlarm(time);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Stored before the callback runs, so a client reading getBusInfo from inside the callback
        // sees this result.
        mBusInfo = info;
        if (info != null && info.isAlarmFlag())
        {
            notifyArrival(info);
            // shutdown rather than shutdownNow lets this check finish and deliver its callback,
            // while no further check is scheduled.
            mChecker.shutdown();
        }
        if (mCallback != null)
            mCallback.callbackTime(info);
    }

    /**
     * Copies the entry's fields ending in 1 and stamps the time of this check.
     */
    private InfoAlarm toInfoAlarm(ListNowBusTime time)
    {
        InfoAlarm info = new InfoAlarm();
        info.setBusName(time.getBusName());
        info.setBusNumber(time.getBusNo1());
        info.setRemainTime(time.getRemainTime1());
        info.setRemainStop(time.getNowStopName1());
        info.setInfoTime(new Date());

        // Only a time in minutes ("약 2분 후", "2 분") gives an arrival time.
        if (time.getRemainTime1().contains("분"))
        {
            // Convert.ToInt takes the first integer, so "약 6분 후" gives 6, then 360 seconds.
            info.setRemainSec(Convert.ToInt(time.getRemainTime1()) * 60);
            // 1000L keeps the millisecond sum in long; for example, 360 seconds adds 360000 ms to
            // the check time.
            Date arrival = new Date(info.getInfoTime().getTime() + info.getRemainSec() * 1000L);
            // 24-hour HH:mm in the default time zone.
            info.setPredictionTime(new SimpleDateFormat("HH:mm", Locale.KOREA).format(arrival));
            // The test is inclusive, so exactly 180 seconds alerts.
            if (info.getRemainSec() <= ALARM_SECONDS)
            {
                info.setAlarmFlag(true);
                info.setMessage(getBusName() + " 버스가 곧 도착합니다");
            }
        }
        return info;
    }

    private void notifyArrival(InfoAlarm info)
    {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; on earlier versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "도착알람", NotificationManager.IMPORTANCE_HIGH));

        // Tapping the notification opens AlarmActivity; the intent needs no filling in later, so
        // it is immutable.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, AlarmActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 1 makes a later alert replace one still shown, and setAutoCancel removes it
        // when tapped.
        manager.notify(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(info.getMessage())
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
