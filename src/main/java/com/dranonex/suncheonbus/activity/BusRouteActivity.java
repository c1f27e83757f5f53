/*
 * Shows one bus line's ordered stop list and marks the stops where buses are right now. onCreate
 * reads the "busId" extra, looks up the line record and fills the header views, then sets up the
 * buttons and the pull-to-refresh list. RefreshListView loads the stops from the local database
 * and calls getData. getData runs GetDataTask, whose background thread fetches live positions in
 * PullDownRefresh and then messages handler, which redraws the list on the main thread.
 * mBusRouteList and mbusCount are written on that background thread and read by the adapter and
 * handler.
 */
package com.dranonex.suncheonbus.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.AdlibManager;
import com.dranonex.suncheonbus.AppString;
import com.dranonex.suncheonbus.R;
import com.dranonex.suncheonbus.StaticEnum;
import com.dranonex.suncheonbus.beans.ListBusLine;
import com.dranonex.suncheonbus.beans.ListBusRoute;
import com.dranonex.suncheonbus.beans.ListFavorite;
import com.dranonex.suncheonbus.beans.ListNowBusPosition;
import com.dranonex.suncheonbus.database.DBBusInfo;
import com.dranonex.suncheonbus.database.DBFavorite;
import com.dranonex.suncheonbus.map.ParcelableMapPointInfo;
import com.dranonex.suncheonbus.ui.pulltorefresh.PullToRefreshBase;
import com.dranonex.suncheonbus.ui.pulltorefresh.PullToRefreshListView;
import com.dranonex.suncheonbus.ui.widget.ButtonFloat;
import com.dranonex.suncheonbus.ui.widget.UpdateMessageBox;
import com.dranonex.suncheonbus.utils.GetDataFromWeb;

import java.util.ArrayList;
import java.util.Objects;

@SuppressWarnings("deprecation")
public class BusRouteActivity extends BaseActivity {

	private DBBusInfo mBusDB;
	/**
	 * The line record looked up in onCreate; the title, header, favorite, map and schedule code
	 * all read it with no null check.
	 */
	private ListBusLine mNowBusLine;	
	private TextView mBusCountText;
	/**
	 * Holds only the task started by getData, which onBackPressed may cancel; tasks started by
	 * pull-to-refresh are not stored here.
	 */
	private GetDataTask task;
	private String mBusId;
	private PullToRefreshListView mListView;
	private ProgressDialog mProgress;
	/**
	 * Stops in route order, as loaded by RefreshListView; the same list backs the adapter, and
	 * PullDownRefresh changes its items in place.
	 */
	private ArrayList<ListBusRoute> mBusRouteList;
	/**
	 * Counts every match between a stop and a live bus, so two buses reported at one stop add two.
	 */
	private int mbusCount;
	private AdlibManager mManager;
	private Toolbar mToolbar;

	@SuppressLint("VisibleForTests")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_left_to_right, R.anim.start_exit);
		setContentView(R.layout.activity_busroute);
		
	    //보드매니져를 생성하여 온크리에이트를 호출해 줍니다.
		mManager = new AdlibManager(AppString.ADLIBKEY);
		mManager.onCreate(this);
		AdlibConfig.getInstance().bindPlatform("ADAM", "com.dranonex.suncheonbus.adlib.SubAdlibAdViewAdam");
		AdlibConfig.getInstance().bindPlatform("ADMOB", "com.dranonex.suncheonbus.adlib.SubAdlibAdViewAdmob");
		setAdsContainer(R.id.ads);
		
		// Must run before SetTitle and InitBusLineInfo, which use the support action bar and
		// mToolbar.
		InitToolbar();
		
		Intent data = getIntent();		
		mBusId = data.getStringExtra("busId");
		
		// mNowBusLine must be loaded before the header and title steps below, which read its
		// fields.
		mBusDB = new DBBusInfo(Context.MODE_PRIVATE, this);
		mNowBusLine = mBusDB.select_busline_busId(mBusId);
		
		SetTitle();
		
		InitBusLineInfo();

		// The list view must exist before RefreshListView sets its adapter and starts the first
		// live fetch.
		InitListView();		
		
		InitButton();
		
		RefreshListView();
	}

	/**
	 * Passes the layout id of the ad container to the ad manager created in onCreate.
	 */
	public void setAdsContainer(int AdsContainer)
	{
		mManager.setAdsContainer(AdsContainer);
	}
	
	@Override
	protected void onResume()
	{
		//보드매니져를 온리쥼합니다.
		mManager.onResume(this);
		super.onResume();
	}
	@Override
	protected void onDestroy()
	{
		//보드매니져를 디스트로이 합니다.
		mManager.onDestroy(this);
		// A loading dialog still showing is dismissed with the screen, so its window does not leak.
		if(mProgress != null)
			mProgress.dismiss();
		super.onDestroy();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A result for request code 3 opens the map only if the first permission was granted; a
		// denial or an empty result does nothing.
		if(requestCode == 3)
		{
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startMapView();
			}
			

		}	
		return;
       
	}
	@Override
	protected void onPause()
	{
		//보드매니져를 온포즈 합니다.
		mManager.onPause(this);
		super.onPause();
	}
	@Override
	protected void onStart()
	{
		super.onStart();		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void InitToolbar()
	{
		mToolbar = findViewById(R.id.busroute_toolbar);
		setSupportActionBar(mToolbar);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Builds one map marker per stop that has coordinates. Stops with a zero latitude or longitude
	 * are skipped, but their number is still used up: if stop 2 has no coordinates, the markers
	 * are named 1., 3., 4. and so on.
	 */
	private void startMapView() {
		ArrayList<ParcelableMapPointInfo> points = new ArrayList<>();
		for(int i = 0; i < mBusRouteList.size(); i++)
		{
			ListBusRoute busrouteInfo = mBusRouteList.get(i);
			ParcelableMapPointInfo pointInfo = new ParcelableMapPointInfo();
			pointInfo.id = String.valueOf(i + 1);
			pointInfo.name = (i + 1) + "." + busrouteInfo.getStopName();
			if(busrouteInfo.getLat() == 0 || busrouteInfo.getLon() == 0)
				continue;
			pointInfo.lon = busrouteInfo.getLon();
			pointInfo.lat = busrouteInfo.getLat();
			pointInfo.marker = StaticEnum.Markers.NORMAL.getValue();
			points.add(pointInfo);
		}
		Intent data = new Intent(this, MapViewActivity.class);
		// CLEAR_TOP makes an open map screen on the back stack come to the front instead of a
		// second copy being stacked.
		data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		data.putExtra("point_data", points);
		data.putExtra("title", mNowBusLine.getBusName());
		startActivity(data);
	}

	/**
	 * One listener serves all four buttons and picks the action by view id.
	 */
	View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.busroute_favorite_button)
			{
					final String title = mNowBusLine.getBusName();

					// The entered text from the dialog becomes the favorite's title. The negative
					// callback does nothing.
					UpdateMessageBox.show(BusRouteActivity.this, BusRouteActivity.this, "즐겨찾기 추가", title, null, "추가", "취소", new UpdateMessageBox.iUpdateMessageBoxResult() {
						
						@Override
						public void OnPostiveListener(Object result, String inputstring) {
							
							final ListFavorite favItem = new ListFavorite();
							favItem.setId(mNowBusLine.getBusId());
							favItem.setTitle(inputstring);
							// The subtitle joins name and route, so name "100" with route "A-B"
							// gives "100(A-B)".
							favItem.setSubtitle(mNowBusLine.getBusName() + "(" + mNowBusLine.getBusRoute() + ")");
							favItem.setType(1);
							
							DBFavorite db = new DBFavorite(Context.MODE_PRIVATE, BusRouteActivity.this);
							Toast toast;
							// The insert result decides which toast is shown; no error detail is
							// passed on.
							if(db.insert_favorite(favItem))
								toast = Toast.makeText(BusRouteActivity.this, "즐겨찾기 등록 완료", Toast.LENGTH_LONG);
							else
								toast = Toast.makeText(BusRouteActivity.this, "즐겨찾기 등록 실패", Toast.LENGTH_LONG);
							
							toast.show();
						}
						
						@Override
						public void OnNegativeListener(Object result, String inputstring) {
						}
					});
			}
			else if (id == R.id.busroute_map_button)
			{
					startMapView();
			}
			else if (id == R.id.busroute_refresh_button)
			{
					// Unlike pull-to-refresh, this path shows the spinner dialog and keeps the
					// task in the task field.
					getData();
			}
			else if (id == R.id.busroute_schedule_button)
			{
					Intent data = new Intent(BusRouteActivity.this, ScheduleActivity.class);
					data.putExtra("busname", mNowBusLine.getBusName());
					startActivity(data);
			}
		}
	};
	
	private void InitButton()
	{
		findViewById(R.id.busroute_favorite_button).setOnClickListener(mButtonClickListener);
		findViewById(R.id.busroute_map_button).setOnClickListener(mButtonClickListener);
		findViewById(R.id.busroute_schedule_button).setOnClickListener(mButtonClickListener);
		findViewById(R.id.busroute_refresh_button).setOnClickListener(mButtonClickListener);
	}

	private void InitListView()
	{
		mListView = findViewById(R.id.busroute_list_view);
		// Pulling the list sets the last-updated label to the current date and time, then starts a
		// new task without the dialog.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label;
				label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDataTask().execute();
				
			}
		});
		
		TextView emptyView = findViewById(R.id.busroute_empty_text);
		// Shown in place of the list whenever the adapter has no stops.
		mListView.setEmptyView(emptyView);
	}

	/**
	 * Runs on the GetDataTask background thread. It first clears the live fields on every stop,
	 * then compares each stop's number with each bus's current stop number. With stops S1, S2 and
	 * buses at S2 and S2, S2 gets flagged, mbusCount becomes 2 and the second bus's number and
	 * handicap flag are kept, because later matches overwrite earlier ones.
	 */
	private void PullDownRefresh()
	{
		// A blocking web call, which is why this method is only reached from doInBackground.
		ArrayList<ListNowBusPosition> nowBusInfo = new GetDataFromWeb().getNowBusrouteBus(mNowBusLine.getBusId());
		for(int i = 0; i < mBusRouteList.size(); i++)
		{
			ListBusRoute busRoute = mBusRouteList.get(i);
			busRoute.setIsNow(0);
			busRoute.setBusNumber("");
			busRoute.setIsHandicap(false);
			mBusRouteList.set(i, busRoute);
		}
		
		mbusCount = 0;
		for(int i = 0; i < mBusRouteList.size(); i++)
		{
			ListBusRoute busRoute = mBusRouteList.get(i);
			for(int j = 0; j < nowBusInfo.size(); j++)
			{
				ListNowBusPosition nowBus = nowBusInfo.get(j);
				String stopNo = nowBus.getCurrStopNo();
				
				if(busRoute.getStopNumber().equals(stopNo))
				{
					mbusCount++;
					busRoute.setIsNow(1);
					busRoute.setBusNumber(nowBus.getBusNumber());
					busRoute.setIsHandicap(nowBus.getIsHandicap());
					mBusRouteList.set(i, busRoute);
				}
			}
		}
		
		// View updates must happen on the main thread, so the result is handed to handler instead
		// of touching views here.
		handler.sendEmptyMessage(0);
	}
	
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// The rows changed in place and the count stayed the same, so redrawing the visible
			// rows is enough to show the new flags and bus numbers.
			mListView.getRefreshableView().invalidateViews();
			
			// The dialog exists only after getData has run at least once; on a pull refresh this
			// simply dismisses it again.
			if(mProgress != null)
				mProgress.dismiss();
			
			mBusCountText.setText("현재 운행 중인 버스는 총 " + mbusCount + " 대 입니다.");
		}
	};
	
	/**
	 * Ends the pull-to-refresh animation. It is called after every task, including ones started by
	 * getData.
	 */
	private void refreshComplete() {
		mListView.onRefreshComplete();
	}
	
	/**
	 * Each run takes no input and returns nothing. The real result is the changed mBusRouteList,
	 * reported through handler.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(final Void... params) {
		    PullDownRefresh();
			return null;
		}
	
		@Override
		protected void onPostExecute(final Void result) {
			refreshComplete();
			super.onPostExecute(result);
		}
	}
	
	private void SetTitle()
	{
		Objects.requireNonNull(getSupportActionBar()).setTitle(mNowBusLine.getBusName());
	}
	
	/**
	 * Fills the header from mNowBusLine and sets the toolbar and refresh button colors, so
	 * mToolbar must already be set.
	 */
	private void InitBusLineInfo()
	{
		mBusCountText = findViewById(R.id.busroute_count);
		mBusCountText.setSelected(true);

		ButtonFloat refreshButton = findViewById(R.id.busroute_refresh_button);
		mToolbar.setBackgroundColor(getResources().getColor(R.color.red));
		refreshButton.setBackgroundColor(getResources().getColor(R.color.light_red));


		TextView busStartEndText = findViewById(R.id.busroute_start_end_text);
		busStartEndText.setText(mNowBusLine.getBusRoute());

		TextView busStartTimeText = findViewById(R.id.busroute_start_time_text);
		busStartTimeText.setText(mNowBusLine.getFirstTime());

		TextView busEndTimeText = findViewById(R.id.busroute_end_time_text);
		busEndTimeText.setText(mNowBusLine.getLastTime());

		TextView busPeriodText = findViewById(R.id.busroute_bus_period_text);
		busPeriodText.setText(mNowBusLine.getTerm());		
	}
	
	@Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Home closes the screen through finish, which plays the exit animation. Every item
        // returns true, so all menu selections count as handled.
        switch (item.getItemId()) {
            // 액션바의 왼쪽 위 버튼이 클릭될 때
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }

        return true;
    }

	/**
	 * 데이터를 가져오는 프로세스 다이얼로그를 보여주고 쓰레드를 통하여 데이터를 가져오는 함수
	 */
	private void getData() {
	
		// One dialog is created lazily and reused on each refresh.
		if(mProgress == null)
		{
			mProgress = new ProgressDialog(this);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setMessage("버스 노선 정보를 가져오고 있습니다");
		}

		mProgress.show();
		
		// An AsyncTask can execute only once, so each refresh needs a new instance.
		task = new GetDataTask();		
		task.execute();
	}
	
	@Override
	public void onBackPressed() {
		
		// A still-running getData task is cancelled with interrupt. A cancelled task does not get
		// onPostExecute, and any exception from the cancel call is ignored.
		super.onBackPressed();
		try
		{
		if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
		    task.cancel(true);
		}
		}
		catch(Exception e)
		{
		}
	}
	@Override
	public void finish()
	{
		// Plays the exit animation that mirrors the one set in onCreate.
		super.finish();
		overridePendingTransition(R.anim.end_enter,R.anim.end_right_to_left);
	}
	
	/**
	 * Binds each stop to a row showing its name, id, any live bus number and a bus icon.
	 */
	private class BusRouteAdapter extends ArrayAdapter<ListBusRoute> {
        
        private final Context context;
        private final int layoutResourceId;    
        private final ArrayList<ListBusRoute> items;

        public BusRouteAdapter(final Context context, final int layoutResourceId, ArrayList<ListBusRoute> objects) {
            super(context, layoutResourceId, objects);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.items = objects;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            
        	final ViewHolder_busRoute holder;
            // New rows are inflated once. Fonts, the bus-number background and the icon image are
            // set only then, and later rows reuse the views stored in the tag.
            if(convertView == null) {
            	holder = new ViewHolder_busRoute();
                
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                convertView = inflater.inflate(layoutResourceId, parent, false);

                holder.setName(convertView.findViewById(R.id.busroute_name));
                holder.setBusStopNumber(convertView.findViewById(R.id.busroute_number));
                holder.setBusNumber(convertView.findViewById(R.id.busroute_busno));
                holder.setImg(convertView.findViewById(R.id.busroute_img));
                
                holder.getName().setTypeface(getTypeFont());
                holder.getBusStopNumber().setTypeface(getTypeFont());
                holder.getBusNumber().setTypeface(getTypeFont());
                
                holder.getBusNumber().setBackgroundResource(R.drawable.now_bus_bg);
                
                holder.getImg().setImageResource(R.drawable.bus_3);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_busRoute)convertView.getTag();
            }
            
            ListBusRoute data = items.get(position);
            
            if (data != null) {
                if(holder.getName() != null) {
                	holder.getName().setText(data.getStopName());
                }
                
                if(holder.getBusStopNumber() != null) {                	
                	// This view shows getStopId(), while the live-bus match and the stop-times
                	// screen also use getStopNumber().
                	holder.getBusStopNumber().setText(data.getStopId());                	
                }
                
                // After PullDownRefresh every number is an empty string, so only stops holding a
                // bus show the label; an empty string hides it.
                if(holder.getBusNumber() != null && data.getBusNumber() != null) {
                	if(data.getBusNumber() != null && !data.getBusNumber().equals("")) {
                		holder.getBusNumber().setVisibility(View.VISIBLE);
                		holder.getBusNumber().setText(data.getBusNumber());
                	} else {
                		holder.getBusNumber().setVisibility(View.GONE);
                	}
                }
                
                if(holder.getImg() != null) {
                	// An isNow value of 1, set by PullDownRefresh, shows the bus icon; any other
                	// value hides it.
                	if(data.getIsNow() == 1) {
                		holder.getImg().setVisibility(View.VISIBLE);
                	} else {
                		holder.getImg().setVisibility(View.GONE);
                	}
                }
            }
            
            return convertView;
        }
        
    }    
	
	/**
	 * Reloads the stops from the database, puts them in a new adapter, wires row clicks to the
	 * stop-times screen, and then starts a live fetch through getData.
	 */
	public void RefreshListView()
    {
        mBusRouteList = mBusDB.select_busroute_busId(mBusId);

		BusRouteAdapter mainAdapter = new BusRouteAdapter(this, R.layout.busroute_listview, mBusRouteList);
        mListView.setAdapter(mainAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				ListBusRoute selectItem = (ListBusRoute) parent.getItemAtPosition(position);
				Intent data = new Intent(BusRouteActivity.this, BusStopTimeActivity.class);
				data.putExtra("stopId", selectItem.getStopId());
				data.putExtra("stopNumber", selectItem.getStopNumber());
				data.putExtra("title", selectItem.getStopName());
				// NEW_TASK is set on this launch along with the stop id, stop number and name.
				data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(data);
				
			}
		});
        
        getData();
		
    }
	
	/**
	 * Caches a row's views so getView can skip findViewById when a row is recycled.
	 */
	private static class ViewHolder_busRoute {
        private TextView name;
        private TextView busStopNumber;
        private TextView busNumber;
        private ImageView img; 
        
        public TextView getBusStopNumber() {
			return busStopNumber;
		}
		public void setBusStopNumber(TextView busStopNumber) {
			this.busStopNumber = busStopNumber;
		}
		public TextView getName() {
			return name;
		}
		public void setName(TextView name) {
			this.name = name;
		}
		public TextView getBusNumber() {
			return busNumber;
		}
		public void setBusNumber(TextView busNumber) {
			this.busNumber = busNumber;
		} 
		public ImageView getImg() {
			return img;
		}
		public void setImg(ImageView img) {
			this.img = img;
		}

    }	
}
