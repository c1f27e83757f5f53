/*
 * Shows the buses that pass one stop with their live arrival times, and lets the user open a
 * route, register an arrival alarm, save the stop as a favorite or view it on a map. onCreate
 * loads the stop from the local bus database by the "stopId" extra, builds one row per through-bus
 * id the database knows, and puts the list into its refreshing state. The pull-to-refresh listener
 * starts GetDataTask, whose background work fetches arrivals for the stop number and fills the
 * matching rows. It then hands the rows with no arrival to a main-thread handler, which drops them
 * and sorts the rest by remaining time. mListArray is the one list shared by the refresh code,
 * both handlers, the sort and the adapter, so a change to it shows only after the adapter is
 * notified or the views are invalidated.
 */
package com.dranonex.suncheonbus.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.AdlibManager;
import com.dranonex.suncheonbus.AppString;
import com.dranonex.suncheonbus.R;
import com.dranonex.suncheonbus.StaticEnum;
import com.dranonex.suncheonbus.beans.ListBusLine;
import com.dranonex.suncheonbus.beans.ListBusStop;
import com.dranonex.suncheonbus.beans.ListFavorite;
import com.dranonex.suncheonbus.beans.ListNowBusTime;
import com.dranonex.suncheonbus.database.DBBusInfo;
import com.dranonex.suncheonbus.database.DBFavorite;
import com.dranonex.suncheonbus.map.ParcelableMapPointInfo;
import com.dranonex.suncheonbus.service.AlarmService;
import com.dranonex.suncheonbus.ui.pulltorefresh.PullToRefreshBase;
import com.dranonex.suncheonbus.ui.pulltorefresh.PullToRefreshListView;
import com.dranonex.suncheonbus.ui.widget.ButtonFloat;
import com.dranonex.suncheonbus.ui.widget.ButtonRectangle;
import com.dranonex.suncheonbus.ui.widget.UpdateMessageBox;
import com.dranonex.suncheonbus.utils.Convert;
import com.dranonex.suncheonbus.utils.GetDataFromWeb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class BusStopTimeActivity extends BaseActivity
{
    /**
     * Created in onCreate before the stop lookup, so onResume, onPause and onDestroy can call it
     * even when onCreate finishes early for a missing stop.
     */
    private AdlibManager mManager;

    /**
     * Set once in onCreate. Every later handler reads it without a null check, which holds only
     * because onCreate calls finish() and returns when the lookup gives null.
     */
    private ListBusStop mNowBusStop;
    private DBBusInfo mBusDB;
    private String mTitle;

    private PullToRefreshListView mListView;
    private BusRealTimeAdapter mBusLineAdapter;
    /**
     * The adapter keeps this same ArrayList as its items, so clear, removeAll and sort here change
     * what the rows show once the adapter is notified.
     */
    private ArrayList<ListNowBusTime> mListArray;

    /**
     * Holds only the most recent refresh task. Each pull replaces it, so onBackPressed can cancel
     * only that one.
     */
    private GetDataTask task;

    /**
     * Bus ids taken from the stop's comma-separated through-bus field; each id becomes a candidate
     * row in RefreshListView.
     */
    private String[] mThroughBus;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_left_to_right, R.anim.start_exit);
        setContentView(R.layout.activity_bus_stoptime);

        mManager = new AdlibManager(AppString.ADLIBKEY);
        mManager.onCreate(this);
        AdlibConfig.getInstance().bindPlatform("ADAM", "com.dranonex.suncheonbus.adlib.SubAdlibAdViewAdam");
        AdlibConfig.getInstance().bindPlatform("ADMOB", "com.dranonex.suncheonbus.adlib.SubAdlibAdViewAdmob");
        setAdsContainer(R.id.ads);


        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        String stopId = intent.getStringExtra("stopId");

        mBusDB = new DBBusInfo(Context.MODE_PRIVATE, this);
        mNowBusStop = mBusDB.select_busstop_stopId(stopId);

        // With no stop row there is nothing to show. The method returns before the toolbar,
        // buttons and list are built, so none of them exist for this instance.
        if(mNowBusStop == null)
        {
            Toast.makeText(this, "정류장 정보가 없습니다", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // For example, a field "101,102" yields two ids, "101" and "102".
        mThroughBus = mNowBusStop.getThroughBusId().split(",");

        Toast.makeText(this, "노선을 길게 누르면 도착알람을 등록합니다", Toast.LENGTH_SHORT).show();

        // Order matters: the toolbar title needs mTitle and mNowBusStop, and RefreshListView needs
        // the list and adapter that InitListView creates.
        InitToolbar();

        InitButton();

        InitListView();
        RefreshListView();
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        try
        {
            // Only the back key cancels a running fetch; cancel(true) may interrupt the worker
            // thread, and any exception from the check or cancel is ignored.
            if (task != null && task.getStatus() == AsyncTask.Status.RUNNING)
                task.cancel(true);
        } catch (Exception e)
        {
        }
    }

    public void setAdsContainer(int resId)
    {
        mManager.setAdsContainer(resId);
    }

    @Override
    protected void onResume()
    {
        mManager.onResume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        mManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        mManager.onPause(this);
        super.onPause();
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

    /**
     * Rebuilds the rows from the local database only, giving each one just an id and a name with
     * no arrival data. The live fill happens later in getAllData.
     */
    public void RefreshListView()
    {
        mListArray.clear();
        ListBusLine busInfo = null;
        // Ids the database cannot resolve are skipped, so the row count can be lower than
        // mThroughBus.length.
        for (String s : mThroughBus)
        {
            busInfo = mBusDB.select_busline_busId(s);
            ListNowBusTime timeInfo = new ListNowBusTime();
            if (busInfo != null)
            {
                timeInfo.setBusId(busInfo.getBusId());
                timeInfo.setBusName(busInfo.getBusName());
                mListArray.add(timeInfo);
            }
        }
        mBusLineAdapter.notifyDataSetChanged();
        // Puts the list into its refreshing state; the network fetch itself is started by the
        // onRefresh listener set in InitListView.
        mListView.setRefreshing();
    }

    /**
     * Scans the running services for AlarmService by class name. The long-click handler uses it to
     * allow only one arrival alarm at a time.
     */
    private boolean isAlarmServiceRunning()
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (AlarmService.class.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }

    private void InitListView()
    {
        // ListView 각종 설정
        mListView = findViewById(R.id.busstoptime_list_view);

        // Empty View 설정
        TextView emptyView = findViewById(R.id.busstoptime_empty_text);
        mListView.setEmptyView(emptyView);

        // ListView ArrayList & Adapter 설정
        mListArray = new ArrayList<>();
        mBusLineAdapter = new BusRealTimeAdapter(this, R.layout.busstop_time_listview, mListArray);
        mListView.setAdapter(mBusLineAdapter);

        // Each pull stamps the current date and time as the last-updated label and starts a fresh
        // GetDataTask.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Do work to refresh the list here.
                task = new GetDataTask();
                task.execute();

            }

        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The row is read through the list's own adapter rather than
                // mListArray.get(position), so the position maps to the right item even if header
                // views come first.
                ListNowBusTime info = (ListNowBusTime) parent.getItemAtPosition(position);
                Intent intent = new Intent(BusStopTimeActivity.this, BusRouteActivity.class);
                intent.putExtra("busId", info.getBusId());
                // Opens the route screen for the tapped bus; FLAG_ACTIVITY_NEW_TASK is set on that
                // intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // The long-click listener is set on the inner ListView returned by getRefreshableView,
        // while the tap listener is set on the pull-to-refresh wrapper.
        mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {


            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // When no AlarmService is running, it starts one for this stop and bus and then
                // shows AlarmActivity; otherwise it only shows a toast.
                if (!isAlarmServiceRunning())
                {
                    try
                    {
                        ListNowBusTime info = (ListNowBusTime) parent.getItemAtPosition(position);
                        Intent intent = new Intent(BusStopTimeActivity.this, AlarmService.class);
                        intent.putExtra("stopId", mNowBusStop.getStopId());
                        intent.putExtra("busId", info.getBusId());
                        startService(intent);

                        Intent alarmIntent = new Intent(BusStopTimeActivity.this, AlarmActivity.class);
                        startActivity(alarmIntent);
                    } catch (Exception e)
                    {

                    }
                } else
                {
                    Toast.makeText(BusStopTimeActivity.this, "이미 알람이 등록된 상태입니다", Toast.LENGTH_SHORT).show();
                }

                // Returning true consumes the long press, so the tap handler does not also open
                // the route.
                return true;
            }
        });

    }

    private void InitButton()
    {
        // 버튼 설정
        ButtonFloat buttonRefresh = findViewById(R.id.busstoptime_refresh_button);
        ButtonRectangle buttonFavorite = findViewById(R.id.busstoptime_favorite_button);
        ButtonRectangle buttonMap = findViewById(R.id.busstoptime_map_button);

        buttonRefresh.setOnClickListener(mButtonClickListener);
        buttonFavorite.setOnClickListener(mButtonClickListener);
        buttonMap.setOnClickListener(mButtonClickListener);

    }

    /**
     * One listener serves all three buttons and tells them apart by view id.
     */
    View.OnClickListener mButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.busstoptime_refresh_button:
                {
                    RefreshListView();
                    break;
                }
                case R.id.busstoptime_favorite_button:
                {
                    // The stop name is passed to the dialog, and the string the dialog returns
                    // becomes the favorite's title.
                    final String title = mNowBusStop.getStopName();
                    UpdateMessageBox.show(BusStopTimeActivity.this, BusStopTimeActivity.this, "즐겨찾기 추가", title, null, "확인", "취소", new UpdateMessageBox.iUpdateMessageBoxResult()
                    {
                        @Override
                        public void OnPostiveListener(Object object, String result)
                        {
                            ListFavorite busInfo = new ListFavorite();
                            busInfo.setType(0);
                            busInfo.setId(mNowBusStop.getStopId());
                            busInfo.setTitle(result);
                            // For a stop named "Market" with id "1234" the subtitle is
                            // "Market(1234)".
                            busInfo.setSubtitle(mNowBusStop.getStopName() + "(" + mNowBusStop.getStopId() + ")");

                            DBFavorite db;
                            db = new DBFavorite(Context.MODE_PRIVATE, BusStopTimeActivity.this);
                            // Success or failure is judged only by the boolean insert_favorite
                            // returns; each outcome gets its own toast.
                            boolean isInsert = db.insert_favorite(busInfo);

                            if (isInsert) // 삽입성공
                                Toast.makeText(BusStopTimeActivity.this, "즐겨찾기 등록 완료", Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(BusStopTimeActivity.this, "즐겨찾기 등록 실패", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void OnNegativeListener(Object object, String result)
                        {
                        }
                    });
                    break;
                }
                case R.id.busstoptime_map_button:
                {
                    // Both fine and coarse location must already be granted to open the map
                    // directly; if either is missing, both are requested.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        // Request code 3 is the value onRequestPermissionsResult matches to reopen
                        // the map once permission is granted.
                        ActivityCompat.requestPermissions(BusStopTimeActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                3);
                    } else
                    {
                        startMapView();
                    }
                }
                break;
            }
        }
    };


    /**
     * Sends the current stop to MapViewActivity as a one-point list under "point_data", with the
     * toolbar title as the map title.
     */
    private void startMapView()
    {
        ArrayList<ParcelableMapPointInfo> mapData = new ArrayList<>();
        ParcelableMapPointInfo busInfo = new ParcelableMapPointInfo();

        busInfo.id = "0";
        busInfo.name = mNowBusStop.getStopName();
        // The direction field carries the stop id for this single stop marker.
        busInfo.direction = mNowBusStop.getStopId();
        busInfo.lon = mNowBusStop.getLon();
        busInfo.lat = mNowBusStop.getLat();

        busInfo.marker = StaticEnum.Markers.NORMAL.getValue();

        mapData.add(busInfo);
        Intent intentMap = new Intent(BusStopTimeActivity.this, MapViewActivity.class);
        intentMap.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentMap.putExtra("point_data", mapData);
        // This reuses the title InitToolbar set, for example "title(1234)"; requireNonNull throws
        // if no support action bar is installed.
        intentMap.putExtra("title", Objects.requireNonNull(getSupportActionBar()).getTitle());

        startActivity(intentMap);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 위치 권한 요청에 대하여 PERMISSION_GRANTED 가 들어왔는지 판별
        switch (requestCode)
        {
            case 3:
                // Only the first result, ACCESS_FINE_LOCATION, is checked. A denial leaves the
                // user on this screen with no message.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    startMapView();
                }
                break;
        }
    }

    @Override
    public void finish()
    {
        // Every exit path goes through finish(), including the toolbar home button, so the closing
        // animation is applied in one place.
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_right_to_left);
    }

    private void InitToolbar()
    {
        Toolbar mActionBarToolbar = findViewById(R.id.busstoptime_toolbar);
        setSupportActionBar(mActionBarToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The title combines the caller's "title" extra with the stop id, for example
        // "Station(1234)".
        getSupportActionBar().setTitle(mTitle + "(" + mNowBusStop.getStopId() + ")");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }

        // Returns true for every menu item, including ones this switch ignores.
        return true;
    }

    /**
     * Created on the main thread when the activity is constructed, so its messages run there.
     * getAllData uses it to redraw the cleared rows from the worker thread.
     */
    private final Handler resetHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            mListView.getRefreshableView().invalidateViews();
        }
    };

    /**
     * Receives the rows with no arrival as msg.obj and finishes the refresh on the main thread by
     * removing them, notifying the adapter and sorting.
     */
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The rows without arrival info leave the adapter's list here, on the UI thread.
            mListArray.removeAll((ArrayList<?>) msg.obj);
            mBusLineAdapter.notifyDataSetChanged();
            SortListView();
        }
    };

    /**
     * Runs on GetDataTask's worker thread. It clears each row's old arrival data, fetches new
     * arrivals, and copies each arrival onto the row with the same bus id.
     */
    private void getAllData()
    {
        // Reset clears the previous arrival data in place, so rows whose bus has no new arrival
        // cannot keep stale times before they are removed.
        for (int i = 0; i < mListArray.size(); i++)
        {
            mListArray.get(i).Reset();
        }

        resetHandler.sendEmptyMessage(0);

        try
        {
            GetDataFromWeb web = new GetDataFromWeb();
            // The fetch uses the stop number, not the stop id that the database lookups and the
            // alarm use.
            ArrayList<ListNowBusTime> arrivals = web.getNowBusArrivalInfo(mNowBusStop.getStopNo());
            ArrayList<ListNowBusTime> removeList = new ArrayList<>();
            for (int i = 0; i < mListArray.size(); i++) // 정류장을 지나는 노선 수
            {
                boolean found = false;
                for (int j = 0; j < arrivals.size(); j++) // 가지고있는 도착 정보 수
                {
                    if (mListArray.get(i).getBusId().equals(arrivals.get(j).getBusId()))
                    {
                        // The destination comes from the local route text. For a route "Terminal -
                        // Station", split(" - ")[1] is "Station", and the row reads "Station 방면".
                        ListBusLine busInfo = mBusDB.select_busline_busId(arrivals.get(j).getBusId());
                        mListArray.get(i).setBusName(arrivals.get(j).getBusName());
                        mListArray.get(i).setMessage(busInfo.getBusRoute().split(" - ")[1] + " 방면");
                        mListArray.get(i).setBusId(arrivals.get(j).getBusId());
                        mListArray.get(i).setHandicap(arrivals.get(j).getHandicap());

                        // Both branches store the same remaining-time text; the text itself is
                        // classified later by the comparator in SortListView.
                        if (arrivals.get(j).getRemainTime1().contains("정보없음") || arrivals.get(j).getRemainTime1().contains("예정"))
                        {
                            mListArray.get(i).setRemainTime1(arrivals.get(j).getRemainTime1());
                        } else
                        {
                            mListArray.get(i).setRemainTime1(arrivals.get(j).getRemainTime1());
                        }
                        // The current stop name is shown in brackets, for example "[ Market ]",
                        // unless it is empty or "명칭없음". In those cases the row keeps whatever
                        // Reset left.
                        if (!Objects.equals(arrivals.get(j).getNowStopName1(), "") && !Objects.equals(arrivals.get(j).getNowStopName1(), "명칭없음"))
                            mListArray.get(i).setNowStopName1("[ " + arrivals.get(j).getNowStopName1() + " ]");

                        // Removing the used arrival means each arrival fills at most one row. If
                        // two rows share a bus id, they take successive arrivals, and later scans
                        // get shorter.
                        arrivals.remove(j);
                        found = true;
                        break;
                    }
                }
                // 도착 정보가 없는 노선은 목록에서 제거
                if (!found)
                    removeList.add(mListArray.get(i));
            }
            // Removal is deferred until after the matching loop, because removing inside it would
            // shift the indexes the outer loop is walking. It is posted with the sort to the
            // main-thread handler, so that the list shrinks, reorders and redraws on the UI thread.
            handler.obtainMessage(0, removeList).sendToTarget();
        } catch (Exception ex)
        {
            // On any failure the removal message is never posted, so the reset rows stay in the
            // list unsorted. onPostExecute still ends the refresh spinner.
            ex.printStackTrace();
        }
    }

    /**
     * Sorts rows by a numeric key derived from the remaining-time text, then redraws the visible
     * rows.
     */
    public void SortListView()
    {
        Comparator<ListNowBusTime> compare = new Comparator<ListNowBusTime>()
        {
            @Override
            public int compare(ListNowBusTime o1, ListNowBusTime o2)
            {
                // Key mapping: text with "예정" gives 100000, text with "정보없음" gives 100003, text
                // with "분" gives the minute number, and anything else gives 1000. Rows with
                // minutes come first in ascending order, then unparsed rows, then scheduled ones,
                // then ones with no info.
                int result1 = 1000;
                if (o1.getRemainTime1().contains("예정"))
                {
                    result1 = 100000;
                } else if (o1.getRemainTime1().contains("정보없음"))
                {
                    result1 = 100003;
                } else
                {
                    if (o1.getRemainTime1() != null && !o1.getRemainTime1().equals("") && o1.getRemainTime1().contains("분"))
                    {
                        // For example, "약 5분 후" loses "분", "약" and "후", then trims to "5", which
                        // Convert.ToInt turns into the key.
                        result1 = Convert.ToInt(o1.getRemainTime1().replace("분", "").replace("약", "").replace("후", "").trim());
                    } else
                    {
                        result1 = 1000;
                    }
                }

                int result2 = 1000;
                if (o2.getRemainTime1().contains("예정"))
                {
                    result2 = 100000;
                } else if (o2.getRemainTime1().contains("정보없음"))
                {
                    result2 = 100003;
                } else
                {
                    if (o2.getRemainTime1() != null && !o2.getRemainTime1().equals("") && o2.getRemainTime1().contains("분"))
                    {
                        result2 = Convert.ToInt(o2.getRemainTime1().replace("분", "").replace("약", "").replace("후", "").trim());
                    } else
                    {
                        result2 = 1000;
                    }
                }

                // Integer.compare is used instead of subtracting the two keys, so large keys
                // cannot overflow the result.
                return Integer.compare(result1, result2);
            }
        };

        // Collections.sort is stable, so rows with equal keys keep the order they had in the route
        // list.
        Collections.sort(mListArray, compare);
        mListView.getRefreshableView().invalidateViews();
    }

    public void PullDownRefresh()
    {
        getAllData();
    }

    public void refreshComplete()
    {
        mListView.onRefreshComplete();
    }

    /**
     * doInBackground does the network and matching work off the UI thread; onPostExecute runs on
     * the UI thread to stop the pull-to-refresh animation.
     */
    public class GetDataTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            // The removal and sort message is posted to the main thread before this returns, so it
            // is queued ahead of onPostExecute.
            PullDownRefresh();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Call onRefreshComplete when the list has been refreshed.
            refreshComplete();
            super.onPostExecute(result);
        }
    }

    //----------------------------------------------------------------------
    private static class ViewHolder_busRealTime
    {
        /**
         * Holds the row's subviews, found once at inflation and stored with setTag, so recycled
         * rows skip the findViewById lookups.
         */
        public ImageView busType;
        public TextView busName;
        public TextView direction;
        public LinearLayout layoutBus1;
        public TextView remainTime;
        public TextView remainStopCount1;
        public ImageView arrow;
        public TextView message;
    }

    /**
     * Renders each ListNowBusTime as one row: a bus icon (normal or low-floor), the bold bus name,
     * the direction, the remaining time and the current stop.
     */
    private class BusRealTimeAdapter extends ArrayAdapter<ListNowBusTime>
    {
        private final Context context;
        private final int layoutResourceId;
        private ArrayList<Drawable> type_icons = null;
        /**
         * The same ArrayList the activity holds as mListArray; getView reads rows from it by
         * position.
         */
        private final ArrayList<ListNowBusTime> items;

        public BusRealTimeAdapter(Context context, int layoutResourceId, ArrayList<ListNowBusTime> items)
        {
            super(context, layoutResourceId, items);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.items = items;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            ViewHolder_busRealTime holder = null;

            // Fresh inflation is the only place fonts, sizes and colors are set. Recycled rows
            // keep the styling applied when they were first created.
            if (row == null)
            {
                holder = new ViewHolder_busRealTime();

                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder.busType = row.findViewById(R.id.busstop_time_busType);
                holder.busName = row.findViewById(R.id.busstop_time_busName);
                holder.direction = row.findViewById(R.id.busstop_time_direction);
                holder.layoutBus1 = row.findViewById(R.id.busstop_time_layout_bus1);
                holder.remainTime = row.findViewById(R.id.busstop_time_remainTime);
                holder.remainStopCount1 = row.findViewById(R.id.busstop_time_remainStopCount1);
                holder.message = row.findViewById(R.id.busstop_time_message);
                holder.arrow = row.findViewById(R.id.click_arrow);

                holder.busName.setTypeface(getTypeFont());
                holder.direction.setTypeface(getTypeFont());
                holder.remainStopCount1.setTypeface(getTypeFont());
                holder.message.setTypeface(getTypeFont());

                // Only the "small" setting changes sizes here; any other value keeps the sizes
                // from the layout.
                if (getConfigFontSize().equals("small"))
                {
                    holder.busName.setTextSize(20);
                    holder.direction.setTextSize(13);
                    holder.remainStopCount1.setTextSize(13);
                }
                Drawable img_normal = context.getResources().getDrawable(R.drawable.bus_3);
                Drawable img_handicap = context.getResources().getDrawable(R.drawable.bus_5);
                // type_icons is rebuilt on each inflation and shared by every row. Index 0 is the
                // normal bus icon and index 1 is the low-floor (handicap) icon. Recycled rows rely
                // on it having been filled by an earlier inflation.
                type_icons = new ArrayList<>();
                type_icons.add(img_normal);
                type_icons.add(img_handicap);
                ArrayList<Integer> colors = new ArrayList<>();
                colors.add(Color.parseColor("#b32a2a"));
                colors.add(Color.parseColor("#408233"));
                colors.add(Color.parseColor("#0040f7"));
                colors.add(Color.parseColor("#d28100"));
                colors.add(Color.parseColor("#5700f7"));
                colors.add(Color.parseColor("#834fe3"));
                int color_direction = Color.rgb(109, 109, 109);

                holder.direction.setTextColor(color_direction);
                // Of the six colors, only indexes 0 (remaining time and message) and 2 (current
                // stop) are used.
                holder.remainTime.setTextColor(colors.get(0));
                holder.remainStopCount1.setTextColor(colors.get(2));
                holder.message.setTextColor(colors.get(0));

                row.setTag(holder);
            } else
            {
                // A recycled row brings back its holder, with styling from when it was first
                // inflated.
                holder = (ViewHolder_busRealTime) row.getTag();
            }

            ListNowBusTime item = items.get(position);

            // The arrow is made visible on every bind, whether or not the item is null.
            holder.arrow.setVisibility(View.VISIBLE);
            if (item != null)
            {
                // getHandicap selects the low-floor icon at index 1; otherwise the normal icon at
                // index 0 is used.
                if (item.getHandicap())
                    holder.busType.setImageDrawable(type_icons.get(1));
                else
                    holder.busType.setImageDrawable(type_icons.get(0));

                holder.busName.setText(Html.fromHtml("<b>" + item.getBusName() + "</b>"));

                holder.direction.setVisibility(View.VISIBLE);
                holder.layoutBus1.setVisibility(View.VISIBLE);
                // The message view stays hidden for every row, so the direction text comes from
                // holder.direction instead.
                holder.message.setVisibility(View.GONE);

                holder.remainTime.setText(item.getRemainTime1());
                holder.direction.setText(item.getMessage());
                holder.remainStopCount1.setText(item.getNowStopName1());
            }

            return row;

        }
    }

}
