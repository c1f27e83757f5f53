/*
 * Shows the arrival alarm for one bus at one stop by binding to AlarmService, which holds the
 * stop, the bus and the latest arrival data. onCreate finds the views, wires three buttons and
 * requests the binding. When the connection arrives, the activity registers its callback and draws
 * the current info. After that it redraws on the UI thread whenever the service reports new
 * InfoAlarm data. Closing the screen only unbinds in onDestroy, while the end button also stops
 * the service.
 */
package com.dranonex.suncheonbus.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dranonex.suncheonbus.R;
import com.dranonex.suncheonbus.beans.InfoAlarm;
import com.dranonex.suncheonbus.service.AlarmService;

public class AlarmActivity extends Activity
{
    private TextView mStopName;
    private TextView mStopNumber;
    private TextView mBusName;
    private TextView mPredictionTime;
    private TextView mRemainTime;
    private TextView mCurrentStop;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; every use outside
     * showInfo checks for null first.
     */
    private AlarmService mAlarmService;
    /**
     * Set as soon as bindService is requested, not when the connection arrives, so onDestroy
     * unbinds even if onServiceConnected never ran.
     */
    private boolean mIsBound = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_alarm);

        this.mStopName = findViewById(R.id.alarm_stopname);
        this.mStopNumber = findViewById(R.id.alarm_stopno);
        this.mBusName = findViewById(R.id.alarm_busname);
        this.mPredictionTime = findViewById(R.id.alarm_prediction_time);
        this.mRemainTime = findViewById(R.id.alarm_remaintime);
        this.mCurrentStop = findViewById(R.id.alarm_currentstop);

        Button btnEnd = findViewById(R.id.alarm_end);
        Button btnClose = findViewById(R.id.alarm_close);
        Button btnRefresh = findViewById(R.id.alarm_refresh);

        btnEnd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The activity is still bound at this point, so the service only ends once
                // onDestroy unbinds after finish.
                serviceStop();
                finish();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Leaves the service untouched; only the unbinding in onDestroy follows.
                finish();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // the service may not be bound yet or may have been disconnected
                if (mAlarmService != null)
                {
                    mAlarmService.refresh();
                }
            }
        });

        // Binding is asynchronous: the service reference and the first display arrive later, in
        // onServiceConnected.
        doBindService();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Unbinds before the activity is torn down so the connection does not outlive it.
        doUnbindService();
        super.onDestroy();
    }

    private final ServiceConnection mConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            // The cast holds only while the service returns its AlarmBinder from onBind.
            mAlarmService = ((AlarmService.AlarmBinder)service).getService();
            // The callback is registered before the first draw, so no update reported after this
            // point is missed.
            mAlarmService.setOnCallback(callback);
            refreshArrivalInfo();
        }

        public void onServiceDisconnected(ComponentName className)
        {
            // Clearing the reference makes the refresh button and refreshArrivalInfo skip their
            // work; the callback stays registered with the service.
            mAlarmService = null;
        }
    };

    /**
     * The service may invoke this off the main thread, so the view update is posted through
     * runOnUiThread, which runs at once when already on the UI thread.
     */
    public AlarmService.iAlarmServiceCallback callback = new AlarmService.iAlarmServiceCallback()
    {
        @Override
        public void callbackTime(final InfoAlarm data)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    showInfo(data);
                }
            });
        }
    };

    void doBindService()
    {
        bindService(new Intent(this, AlarmService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    void doUnbindService()
    {
        // The guard keeps unbindService from being called on a connection that is not bound, which
        // Android rejects with an exception.
        if (mIsBound)
        {
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    private void serviceStop()
    {
        stopService(new Intent(this, AlarmService.class));
    }

    private void refreshArrivalInfo()
    {
        if (this.mAlarmService != null)
        {
            // getBusInfo may return null, and showInfo then shows the no-info state.
            showInfo(this.mAlarmService.getBusInfo());
        }
    }

    /**
     * 버스 도착 정보를 표시한다.
     */
    private void showInfo(InfoAlarm alarm)
    {
        // The names are read from mAlarmService directly. If it is null, or any view update
        // throws, the catch below closes the screen.
        try
        {
            this.mStopName.setText(mAlarmService.getStopName());
            this.mStopNumber.setText(mAlarmService.getStopNo());
            this.mBusName.setText(mAlarmService.getBusName());

            // Three states: with the alarm flag set, only the service's message is shown; without
            // it, the prediction, the remaining time and the current stop are shown; with no data,
            // a fixed no-info text is shown.
            if (alarm != null)
            {
                boolean alarmFlag = alarm.isAlarmFlag();
                if (alarmFlag)
                {
                    this.mPredictionTime.setVisibility(View.GONE);
                    this.mCurrentStop.setVisibility(View.GONE);
                    this.mRemainTime.setText(alarm.getMessage());
                }
                else
                {
                    this.mPredictionTime.setVisibility(View.VISIBLE);
                    this.mCurrentStop.setVisibility(View.VISIBLE);
                    this.mPredictionTime.setText(alarm.getPredictionTime() + "쯤 도착");
                    this.mRemainTime.setText(alarm.getRemainTime() + " 도착예정");
                    this.mCurrentStop.setText(alarm.getRemainStop());
                }
            }
            else
            {
                this.mPredictionTime.setVisibility(View.GONE);
                this.mCurrentStop.setVisibility(View.GONE);
                this.mRemainTime.setText("도착정보없음");
            }

        }
        catch (Exception e)
        {
            // On any failure the screen closes rather than showing partial info.
            finish();
        }

    }
}
