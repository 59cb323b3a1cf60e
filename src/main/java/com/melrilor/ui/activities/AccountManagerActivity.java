/*
 * Shows the signed-in user's name, the current device's experience figures and bind state, and
 * lists the account's other devices. onCreate wires the views, shows the progress bar and starts
 * LoadDevicesTask with the uid. That task fetches devices in the background, keeps the one whose
 * MAC matches the local MAC in device, and puts the rest in devices. It then fills the header and
 * hands devices to a DeviceAdapter. GetExpTask and a RESULT_OK return from the bind screen
 * (request 1001) both end by starting LoadDevicesTask again, and its onPostExecute hides the
 * progress bar.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;
import com.melrilor.entity.DeviceInfo;
import com.melrilor.model.DeviceDatabase;
import com.melrilor.model.items.UserInfoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountManagerActivity extends BaseActivity implements View.OnClickListener {

	private final String logTag = AccountManagerActivity.class.getSimpleName();
	
	// 数据单元
	private UserInfoItem userInfo; // 用户信息
	TextView bindButton, getExpButton, changePasswordButton; // 绑定、修改密码、获取体验按钮
	private TextView line2 = null, currentUser = null;
	/**
	 * Set only by LoadDevicesTask when a fetched device matches the local MAC, and read by onClick
	 * to choose the isbind extra; stays null until such a match is found.
	 */
	private DeviceInfo device = null;
	/**
	 * The same list object is passed to every DeviceAdapter, so a row removed by the adapter is
	 * also gone from here.
	 */
	private List<DeviceInfo> devices = null;
	private TextView currentDevice, accHint1, accHint2, accHint3, allExp, canGetExp, lastExpTime;
	
	private ListView deviceList;
	private TextView emptyText;
	private ProgressBar progressBar;
	private RelativeLayout expLayout;
	/**
	 * Device store singleton; tapping a row's hint view inserts that row's device into it.
	 */
	private DeviceDatabase deviceStore = null;

	@Override
	protected final String getPageName() {
		return logTag;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceStore=DeviceDatabase.getInstance(this);
		this.setContentView(R.layout.account_manager_activity);
		// Taken from MainActivity's static field and dereferenced straight away below, so it must
		// be set before this screen opens.
		userInfo = MainActivity.userInfo;
		devices = new ArrayList<DeviceInfo>();
		deviceList = (ListView) findViewById(R.id.device_list);
		bindButton = (TextView) findViewById(R.id.bind_btn);
		bindButton.setOnClickListener(this);
		changePasswordButton = (TextView) findViewById(R.id.change_password);
		changePasswordButton.setOnClickListener(this);
		line2 = (TextView) findViewById(R.id.line_2);
		currentUser = (TextView) findViewById(R.id.current_user);
		currentDevice=(TextView) findViewById(R.id.current_device);
		// Shows the local MAC until a load finds a matching device and replaces it with that
		// device's mac.
		currentDevice.setText(getString(R.string.account_manager_current_device, MainActivity.getMac()));
		findViewById(R.id.account_manager_back_btn).setOnClickListener(this);
		accHint1 = (TextView) findViewById(R.id.acc_hint_1);
		accHint2 = (TextView) findViewById(R.id.acc_hint_2);
		accHint3 = (TextView) findViewById(R.id.acc_hint_3);
		String name = userInfo.nick;
		// The display name falls back from nick to username to mobile, where null, blank or the
		// literal "null" counts as missing; e.g. nick "null" and username "  " give the mobile
		// number.
		if(name == null || name.trim().length() <= 0 || "null".equals(name))
		{
			name = userInfo.username;
		}
		if(name == null || name.trim().length() <= 0 || "null".equals(name))
		{
			name = userInfo.mobile;
		}
		currentUser.setText(getString(R.string.account_manager_current_user, name));
		emptyText = (TextView) findViewById(R.id.device_list_empty_text);
		// The list shows emptyText whenever the adapter count is 0.
		deviceList.setEmptyView(emptyText);
		expLayout = (RelativeLayout) findViewById(R.id.exp_layout);
		allExp = (TextView) findViewById(R.id.all_exp);
		canGetExp = (TextView) findViewById(R.id.can_get_exp);
		getExpButton = (TextView) findViewById(R.id.get_exp_btn);
		getExpButton.setOnClickListener(this);
		lastExpTime = (TextView) findViewById(R.id.last_exp_time);
		progressBar = (ProgressBar) findViewById(R.id.mProgress);
		progressBar.setVisibility(View.VISIBLE);
		// The uid goes in as an Integer, and LoadDevicesTask.doInBackground casts its first
		// argument back to Integer.
		new LoadDevicesTask().execute(MainActivity.userInfo.uid);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the request code used for the bind screen in onClick; the list is reloaded only
		// when that screen reports RESULT_OK.
		if(requestCode == 1001 && resultCode == RESULT_OK)
		{
			progressBar.setVisibility(View.VISIBLE);
			new LoadDevicesTask().execute(MainActivity.userInfo.uid);
		}
	}

	/**
	 * Any exception from the fetch is swallowed and null is returned, which
	 * GetExpTask.onPostExecute treats as a failure.
	 */
	private static String fetchExpResponse() {
		String response = null;
		try {
			response = AppUtils.fetchUuidInfo();
		} catch (Exception ex) {

		}
		return response;
	}

	final class GetExpTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object... args) {
			return fetchExpResponse();
		}

		@Override
		protected final void onPostExecute(Object result) {
			super.onPostExecute((String) result);
			try {
				Logger.logError(logTag, (String) result);
				// Success needs a non-empty response with status 1 and a non-null data field; data
				// holds a JSON string that is parsed again to read getexp, e.g.
				// {"status":1,"data":"{\"getexp\":5}"} toasts 5.
				if (!TextUtils.isEmpty((String) result)) {
					JSONObject obj = new JSONObject((String) result);
					if (!obj.isNull("status") && obj.getInt("status") == 1
							&& !obj.isNull("data")) {
						JSONObject dataobj = new JSONObject(obj.getString("data"));
						int getexp = dataobj.getInt("getexp");

						Toast.makeText(AccountManagerActivity.this,
								getString(R.string.account_manager_get_exp_success, getexp),
								Toast.LENGTH_SHORT).show();
						// On success the progress bar stays visible, and the reload hides it when
						// it finishes.
						new LoadDevicesTask().execute(MainActivity.userInfo.uid);
						return;
					}
				}
				// Every other outcome lands here, and JSON errors reach the catch block; both hide
				// the progress bar and show the failure toast.
				progressBar.setVisibility(View.GONE);
				Toast.makeText(AccountManagerActivity.this, R.string.account_manager_get_exp_failed, Toast.LENGTH_SHORT).show();
			} catch (Exception exp) {
				Toast.makeText(AccountManagerActivity.this, R.string.account_manager_get_exp_failed, Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	// 加载列表和绑定信息
	final class LoadDevicesTask extends AsyncTask {
		@Override
		protected final Object doInBackground(Object... mac) {
			// The first argument is the uid passed by every execute call, despite the parameter
			// name.
			return AppUtils.fetchDevices((Integer)mac[0]);
		}

		@Override
		protected final void onPostExecute(Object response) {
			super.onPostExecute((List<DeviceInfo>) response);
			List<DeviceInfo> deviceinfos = (List<DeviceInfo>) response;
			// A null result leaves the header and the list as they were and only hides line2; the
			// progress bar is still hidden below.
			if(deviceinfos == null)
			{
				line2.setVisibility(View.GONE);
			}else {
				// Cleared so a reload rebuilds the list rather than appending to it.
				devices.clear();
				// 当前设备单独显示，其余设备放入列表
				for(int i=0;i<deviceinfos.size();i++){
					DeviceInfo deviceinfo=deviceinfos.get(i);
					// Matches when the local MAC ends with the device's mac; if several match, the
					// last one becomes device and none of them are listed.
					if (MainActivity.getMac().endsWith(deviceinfo.mac))
					{
						device = deviceinfo;
						Logger.logError(logTag, "mac:"+device.mac+"==="+device.exp);
					} else {
						devices.add(deviceinfo);
					}
				}

				if (device != null) {
				currentDevice.setText(getString(R.string.account_manager_current_device, device.mac));
				allExp.setText(getString(R.string.account_manager_all_exp, device.totalexp));
				canGetExp.setText(getString(R.string.account_manager_can_get_exp, device.exp));
				// INVISIBLE rather than GONE keeps the button's space in the layout when there is
				// no experience to collect.
				if (device.exp == 0)
					getExpButton.setVisibility(View.INVISIBLE);
				else
					getExpButton.setVisibility(View.VISIBLE);
				canGetExp.setVisibility(View.VISIBLE);

				String lasttime = device.lastexptime;
				Logger.logError(logTag, "mDevice.lastexptime:"+device.lastexptime);
				// An empty last time hides the label but keeps its space.
				if(!TextUtils.isEmpty(lasttime)){
					lastExpTime.setVisibility(View.VISIBLE);
					// 秒转为毫秒
					lastExpTime.setText(getString(R.string.account_manager_last_exp_time,
							AppUtils.formatTimestamp(device.lastexptime + "000")));
				}else{
					lastExpTime.setVisibility(View.INVISIBLE);
				}

				// 根据绑定状态显示
				switch (device.isbind) {
					// isbind 0 shows the bind label with hint 3, 1 the cancel label with hint 1,
					// and 2 the bind label with hint 2; any other value leaves the button and
					// hints as they were.
					case 0:
						bindButton.setText(R.string.account_manager_binding_device_btn);
						bindButton.setVisibility(View.VISIBLE);
						accHint1.setVisibility(View.INVISIBLE);
						accHint2.setVisibility(View.INVISIBLE);
						accHint3.setVisibility(View.VISIBLE);
						break;
					case 1:
						bindButton.setText(R.string.account_manager_binding_cancel_btn);
						bindButton.setVisibility(View.VISIBLE);
						accHint1.setVisibility(View.VISIBLE);
						accHint2.setVisibility(View.INVISIBLE);
						accHint3.setVisibility(View.INVISIBLE);
						break;
					case 2:
						bindButton.setText(R.string.account_manager_binding_device_btn);
						bindButton.setVisibility(View.VISIBLE);
						accHint1.setVisibility(View.INVISIBLE);
						accHint2.setVisibility(View.VISIBLE);
						accHint3.setVisibility(View.INVISIBLE);
						break;
				}
				} else {
					// With no matched device only the button label is reset; the experience fields
					// keep any earlier text.
					bindButton.setText(R.string.account_manager_binding_device_btn);
				}
				deviceList.setAdapter(new DeviceAdapter(devices));
			}

			// Reached on both the null and non-null paths, so every load ends with the bar hidden.
			progressBar.setVisibility(View.GONE);

		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
	}

	// 设备适配器
	final class DeviceAdapter extends BaseAdapter {

		/**
		 * Refers to the activity's devices list, so remove() below changes that list too.
		 */
		private List<DeviceInfo> devices = null;

		public DeviceAdapter(List<DeviceInfo> devices) {
			this.devices = devices;
		}

		public final int getCount() {
			return devices == null ? 0 : devices.size();
		}

		public final Object getItem(int position) {
			// Returns null; rows are bound straight from the list in getView.
			return null;
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView,
				ViewGroup parent) {
			final DeviceInfo info = devices.get(position);
			ViewHolder holder = null;
			// Views are inflated and looked up only when there is no recycled row; the ViewHolder
			// stored in the tag caches them for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AccountManagerActivity.this)
						.inflate(R.layout.account_manager_list_item,
								parent, false);

				holder.deviceName = (TextView) convertView
						.findViewById(R.id.device_name);
				holder.experience = (TextView) convertView
						.findViewById(R.id.user_experience);
				holder.experienceAll = (TextView) convertView
						.findViewById(R.id.user_experience_all);
				holder.expTime = (TextView) convertView
						.findViewById(R.id.get_exp_time);
				holder.hintDevice = (TextView) convertView
						.findViewById(R.id.hint_device);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.deviceName.setText(getString(
					R.string.account_manager_device_name, info.mac));
			holder.experience.setText(info.exp + "");
			// A positive exp is drawn in the highlight colour, and zero or less in the plain bar
			// colour.
			if(info.exp>0){
				holder
						.experience
						.setTextColor(getResources()
								.getColor(
										R.color.account_exp_text));
			}else{
				holder.experience
						.setTextColor(getResources()
								.getColor(
										R.color.app_center_page_bar_text_2));
			}
			// The same seconds-to-milliseconds step as the header: three zeros are appended to the
			// text before formatting.
			if (!TextUtils.isEmpty(info.lastexptime))
			{
				holder.expTime.setText(getString(
						R.string.account_manager_get_experience_time,AppUtils.formatTimestamp((info.lastexptime) + "000")));
				holder.expTime.setVisibility(View.VISIBLE);
			} else
			{
				holder.expTime.setVisibility(View.GONE);
			}
			holder.experienceAll.setText(getString(
					R.string.account_manager_all_experience,
					info.totalexp));
			// A fresh listener is set on each bind, so a recycled row acts on the device now shown
			// in it, not the one it was created for.
			holder.hintDevice.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View v) {
					// A result of -1 leaves the row in place; any other result removes it from the
					// list and redraws.
					if (deviceStore.insertDevice(info) != -1)
					{
						devices.remove(info);
						notifyDataSetChanged();
					}
				}

			});

			return convertView;
		}
	}

	/**
	 * Caches the five row views that getView fills on each bind.
	 */
	final class ViewHolder {

		TextView expTime;
		TextView deviceName;
		TextView experience;
		TextView experienceAll;
		TextView hintDevice;

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_btn:
			Intent binding = new Intent(this, AccountBindActivity.class);
			// Without a current device (none loaded, or this MAC not among them) the bind screen
			// opens to bind.
			binding.putExtra("isbind", device == null ? 0 : device.isbind);
			// The request code is checked in onActivityResult to trigger a reload.
			startActivityForResult(binding, 1001);
			break;
		case R.id.change_password:
			Intent toWebactivity = new Intent(this,MainActivity.class);
			// The change-password page opens in MainActivity, with the URL passed as the intent
			// data.
			toWebactivity.setData(Uri.parse("http://m.vendor.example/user/changepwd.html"));
			startActivity(toWebactivity);
			break;
		case R.id.get_exp_btn:
			GetExpTask getExpTask=new GetExpTask();
			// Takes no arguments; the request reads nothing from this screen.
			getExpTask.execute();
			break;
		case R.id.account_manager_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
