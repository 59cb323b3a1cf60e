/*
 * Lets the user pick a place on a Baidu map and returns it to the caller as JSON in a result
 * intent. onCreate reads the open type and target id, wires the views and listeners, and starts a
 * location fix whose callback sets selectedLocation and drops a marker. Panning the map ends in a
 * reverse geocode that replaces selectedLocation, updates the tip text and fills the POI list.
 * Typing fills the static search list, shown in a separate panel. Tapping a row in either list
 * recenters the map and clears handleMapStatus so the move it causes is not geocoded again. The
 * send button serialises whatever selectedLocation holds at that moment.
 */
package com.melrilor.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.adapter.LocationAdapter;
import com.melrilor.model.adapter.PoiAdapter;
import com.melrilor.model.items.LocationItem;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.util.LocationHelper;
import com.melrilor.util.LocationHelper.LocationCallback;
import com.melrilor.util.LocationHelper.PoiCallback;
import com.melrilor.util.LocationHelper.ReverseGeoCallback;
import com.melrilor.util.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

public class LocatiomSelectActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = LocatiomSelectActivity.class
			.getSimpleName();

	private ListView poiListView;
	private LinearLayout mainLayout;
	private MapView mapView;
	BaiduMap baiduMap;
	TextView tipsText;

	EditText searchInput;
	View loadingView;

	ListView searchListView;

	List<PoiInfo> poiList;
	/**
	 * When true, the end of a map move starts a reverse geocode; list taps set it false so the
	 * animation they trigger is skipped once, and the listener sets it back to true.
	 */
	boolean handleMapStatus = true;
	Handler uiHandler = new Handler(Looper.getMainLooper());

	private VoiceNewItem voiceItem = null;
	/**
	 * Stay -1 when the intent or its extras are absent; openType 1 selects the pinned voice item
	 * and VoiceTalkActivity, and any other value selects the pending item and MainActivity.
	 */
	private int extraId = -1;
	private int openType = -1;

	LocationAdapter searchAdapter;
	private PoiAdapter poiAdapter;

	// 自定义Marker点
	private Marker locationMarker;

	// 定位到的信息
	LocationItem selectedLocation = null;
	/**
	 * Static, so it is shared by every instance; it is created lazily and then only cleared and
	 * refilled, keeping the same object the search adapter was built on.
	 */
	static List<LocationItem> locationList;

	private OnMapStatusChangeListener mapStatusListener = new OnMapStatusChangeListener() {

		/**
		 * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
		 * 
		 * @param status
		 *            地图状态改变开始时的地图状态
		 */
		public void onMapStatusChangeStart(MapStatus status) {

		}

		/**
		 * 地图状态变化中
		 * 
		 * @param status
		 *            当前地图状态
		 */
		public void onMapStatusChange(MapStatus status) {

		}

		/**
		 * 地图状态改变结束
		 * 
		 * @param status
		 *            地图状态改变结束后的地图状态
		 */
		public void onMapStatusChangeFinish(MapStatus status) {
			// A user pan or zoom geocodes the new centre; a move started by a list tap only resets
			// the flag.
			if (handleMapStatus) {
				final LatLng center = new LatLng(status.target.latitude,
						status.target.longitude);
				reverseGeocode(center, true);

				// 显示 loading view
				if (loadingView != null) {
					// The loader is shown only from GONE, so repeated moves do not queue extra
					// show and 30-second hide runnables.
					if (loadingView.getVisibility() == View.GONE) {
						showLoadingBriefly();
					}
				}
			} else {
				handleMapStatus = true;
			}
		}
	};

	/**
	 * 对地图事件的监听
	 */
	private OnMapClickListener mapClickListener = new OnMapClickListener() {
		public boolean onMapPoiClick(MapPoi poi) {
			return false;
		}

		@Override
		public void onMapClick(LatLng arg0) {
			// 当手指点击在地图上时，触发此接口。参数为点击的地理坐标。
			hideKeyboard();
		}
	};

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.location_select_activity);

		Intent intent = this.getIntent();
		this.openType = intent == null ? -1 : intent.getIntExtra(
				"EXTRA_ID_OPEN", -1);
		this.extraId = intent == null ? -1 : intent.getIntExtra(
				"EXTRA_ID_X", -1);

		// The id is already stored in extraId; removing it means a later read of this intent no
		// longer finds it.
		if (intent != null) {
			// 移除
			intent.removeExtra("EXTRA_ID_X");
		}

		mainLayout = (LinearLayout) this
				.findViewById(R.id.location_select_main);
		searchInput = (EditText) this
				.findViewById(R.id.location_select_citypoi);
		loadingView = findViewById(R.id.location_select_loading);
		tipsText = (TextView) this
				.findViewById(R.id.location_select_tips_text);
		searchListView = (ListView) this
				.findViewById(R.id.location_select_search_listview);
		poiListView = (ListView) this.findViewById(R.id.location_select_poilist);
		mapView = (MapView) this.findViewById(R.id.location_select_mapview);

		// 设置监听事件
		findViewById(R.id.location_select_locate).setOnClickListener(this);
		findViewById(R.id.location_title_back_btn).setOnClickListener(this);
		findViewById(R.id.location_title_send).setOnClickListener(this);

		baiduMap = mapView.getMap();

		LocationHelper.hideMapControls(mapView);

		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Zoom level 16 is applied before the first location fix arrives.
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16.0f));// 设置地图缩放级别16
		baiduMap.setOnMapStatusChangeListener(mapStatusListener);// 监听地图改变
		baiduMap.setOnMapClickListener(mapClickListener);// 监听地图点击
		baiduMap.getUiSettings().setZoomGesturesEnabled(true);
		baiduMap.setMyLocationEnabled(true);

		// 开始定位
		startLocating();

		searchInput.clearFocus();
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 有值才进行搜索
				if (s.toString().trim().length() > 0) {
					// The search is scoped to the current location's city, or null if nothing has
					// been located or geocoded yet.
					LocationHelper.searchPoi(selectedLocation == null ? null : selectedLocation.getCity(),
							searchInput.getText().toString().trim(),
							new PoiCallback() {
								@Override
								public void onPoiSearched(List<LocationItem> list) {
									// Results can arrive after the field was emptied; this check
									// keeps a late reply from reopening the search panel.
									if (searchInput.getText().toString().trim()
											.length() > 0) {
										if (LocatiomSelectActivity.locationList == null) {
											LocatiomSelectActivity.locationList = new ArrayList<LocationItem>();
										}
										LocatiomSelectActivity.locationList
												.clear();
										LocatiomSelectActivity.locationList
												.addAll(list);

										showSearchResults();
									}
								}
							});
				} else {
					// An empty or whitespace-only query drops stale results and returns to the map
					// panel.
					if (LocatiomSelectActivity.locationList != null) {
						LocatiomSelectActivity.locationList.clear();
					}
					switchPanel(0);
					hideKeyboard();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/**
		 * 地图 POI 结果列表
		 */
		poiListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				handleMapStatus = false;

				// Row positions match poiList because the POI adapter is handed this same list in
				// showPoiResults.
				PoiInfo poiInfo = poiList.get(position);
				// 设置中心点并显示tip
				LocationHelper.animateMapCenter(poiInfo.location.latitude,
						poiInfo.location.longitude, baiduMap);
				// 显示text view
				if (tipsText.getVisibility() != View.VISIBLE) {
					tipsText.setVisibility(View.VISIBLE);
				}
				tipsText.setText(poiList.get(position).name);

				// A LocationItem is built from the POI fields, so the sent location is the tapped
				// POI rather than the last geocoded address.
				LocationItem location = new LocationItem();
				location.setAddStr(poiInfo.address);
				location.setCity(poiInfo.city);
				location.setLatitude(poiInfo.location.latitude);
				location.setLongitude(poiInfo.location.longitude);
				location.setUid(poiInfo.uid);
				location.setLocName(poiInfo.name);

				// 当前选择的 Location
				selectedLocation = location;
			}
		});

		// 搜索后的 POI 列表
		searchListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list, View view,
					int position, long id) {
				// 隐藏键盘
				hideKeyboard();
				handleMapStatus = false;

				// Positions index the shared static list that backs the search adapter.
				LocationItem location = locationList.get(position);
				if (location != null) {
					// 设置中心点并显示tip
					LocationHelper.animateMapCenter(location.getLatitude()
							.doubleValue(), location.getLongitude()
							.doubleValue(), baiduMap);
					// 显示文字
					if (tipsText.getVisibility() != View.VISIBLE) {
						tipsText.setVisibility(View.VISIBLE);
					}
					tipsText.setText(location.getLocName());

					// The flag set above suppresses the listener's geocode, so the chosen point is
					// geocoded here directly.
					reverseGeocode(
							new LatLng(location.getLatitude().doubleValue(),
									location.getLongitude().doubleValue()),
							false);

					// 显示加载动画
					if (loadingView != null) {
						if (loadingView.getVisibility() == View.GONE) {
							showLoadingBriefly();
						}
					}

					// 切换布局
					switchPanel(0);
				}
			}

		});

		// The session item is kept only when its qid equals the id passed in; otherwise voiceItem
		// stays null.
		VoiceNewItem item = null;
		if (this.openType == 1) {
			item = BrowserSession.getInstance().pinnedVoiceItem;
		} else {
			item = BrowserSession.getInstance().pendingVoiceItem;
		}

		if (item != null) {
			if (item.getQid() == this.extraId) {
				this.voiceItem = item;
			}
		}
	}

	/**
	 * 事件响应
	 * 
	 * 
	 */
	@Override
	public void onClick(View v) {
		if (null != v) {
			int id = v.getId();
			switch (id) {
			case R.id.location_select_locate:
				startLocating();
				break;
			case R.id.location_title_back_btn:
				// Leaving without sending clears the session slot that matches how the screen was
				// opened.
				if (this.openType == 1) {
					BrowserSession.getInstance().pinnedVoiceItem = null;
				} else {
					BrowserSession.getInstance().pendingVoiceItem = null;
				}
				finish();
				break;
			case R.id.location_title_send:
				// The result intent echoes extraId back so the caller can match it; a null
				// selectedLocation is serialised by Gson as the text null.
				Intent intent = new Intent(this,
						this.openType == 1 ? VoiceTalkActivity.class
								: MainActivity.class);
				intent.putExtra("EXTRA_ID_COMMAND", 7);
				intent.putExtra("EXTRA_ID_X", this.extraId);
				intent.putExtra("EXTRA_ID_JSON", new Gson()
						.toJson(selectedLocation));
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mapView != null) {
			// mapView is nulled after being destroyed, which is why onResume and onPause check it
			// for null.
			mapView.onPause();
			mapView.onDestroy();
			mapView = null;
		}
		super.onDestroy();
	}

	/**
	 * 开始定位
	 */
	private void startLocating() {
		// 显示信息
		Toast.makeText(this, R.string.poi_locationing, Toast.LENGTH_SHORT)
				.show();
		// 发起定位
		LocationHelper.startLocation(this, new LocationCallback() {
			@Override
			public void onLocated(LocationItem item) {
				// A copy is stored, and it becomes the location sent unless a later geocode or
				// list tap replaces it.
				selectedLocation = (LocationItem) item.clone();

				// 定位到的第一个点即为自己的位置
				if (locationMarker != null) {
					locationMarker.remove();
				} else {
					baiduMap.clear();
				}

				// Add the new icon onto the map
				locationMarker = LocationHelper.addMarker(
						item.getLatitude().doubleValue(), item.getLongitude()
								.doubleValue(), R.drawable.icon_geo, baiduMap);
			}
		});
	}

	/**
	 * 逆地理编码查询
	 */
	public void reverseGeocode(final LatLng center, final boolean showName) {

		LocationHelper.reverseGeoCode(center.latitude, center.longitude,
				new ReverseGeoCallback() {

					@Override
					public void onReverseGeoCoded(LocationItem location, List<PoiInfo> list) {
						// Every geocode result overwrites the selection, whether it came from a
						// pan or from a search pick.
						selectedLocation = (LocationItem) location.clone();

						// 底部显示地址
						if (showName) {
							tipsText.setText(location.getLocName());
						}
						// 显示
						tipsText.setVisibility(showName ? View.VISIBLE
								: View.GONE);

						// 显示 POI 列表
						if (poiList == null) {
							poiList = new ArrayList<PoiInfo>();
						}

						// poiList is cleared and refilled rather than replaced, keeping the list
						// the POI adapter and its row indexes rely on.
						poiList.clear();
						if (list != null) {
							poiList.addAll(list);
						}
						showPoiResults(poiList);
					}

				});
	}

	/**
	 * 切换
	 * 
	 * @param type
	 */
	void switchPanel(int type) {
		// Type 1 shows the search results; any other value returns to the map panel and empties
		// the static search list.
		if (type == 1) { // 搜索时显示的面板
			mainLayout.setVisibility(View.GONE);
			searchListView.setVisibility(View.VISIBLE);
		} else {
			searchListView.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			if (locationList != null) {
				locationList.clear();
			}
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding uses the search field's window token, so it works wherever focus currently is.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}

	}

	/**
	 * Arriving results end the loading view early; afterwards the existing adapter gets the new
	 * list and its selection is reset to -1 before refreshing.
	 */
	private void showPoiResults(List pois) {
		ViewAnimator.hide(loadingView);

		// 显示 pois
		if (poiListView.getVisibility() != View.VISIBLE) {
			poiListView.setVisibility(View.VISIBLE);
		}

		if (poiAdapter == null) {
			poiAdapter = new PoiAdapter(this, pois);
			poiListView.setAdapter(poiAdapter);
		} else {
			poiAdapter.pois = pois;
			poiAdapter.selectedIndex = -1;
			poiAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Posting to the main looper lets this run from any thread; the delayed hide fires after 30
	 * seconds even if results never arrive.
	 */
	private void showLoadingBriefly() {
		uiHandler.post(new Runnable() {
			public void run() {
				if (loadingView != null) {
					// 显示
					ViewAnimator.show(loadingView);

					// 30秒之后，如果仍然在显示，即隐藏
					uiHandler.postDelayed(new Runnable() {
						public void run() {
							if (loadingView != null) {
								ViewAnimator.hide(loadingView);
							}
						}
					}, 30 * 1000);
				}
			}
		});
	}

	/**
	 * POI 搜索结果
	 */
	private void showSearchResults() {
		// The adapter is built once over the static list, so later searches, which refill that
		// list, need only a refresh.
		if (searchAdapter == null) {
			searchAdapter = new LocationAdapter(this, locationList);
			searchListView.setAdapter(searchAdapter);
		} else {
			searchAdapter.notifyDataSetChanged();
		}

		// 显示列表
		switchPanel(1);
	}
}
