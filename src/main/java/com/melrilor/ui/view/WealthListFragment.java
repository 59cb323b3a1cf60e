/*
 * Shows the paged records list for one app id in an XListView, filled by AppUtils.fetchWealth. The
 * first load happens in onCreateView through LoadMoreTask, starting from page 0 so the first
 * request asks for page 1. Pull-to-refresh runs RefreshTask, which resets to page 1 and replaces
 * the list. Pull-up runs LoadMoreTask, which requests the next page and appends to the list. The
 * tasks share page, wealthList and the adapter. Load-more is enabled only when the last response
 * filled a whole page.
 */
package com.melrilor.ui.view;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.entity.MyWealth;
import com.melrilor.entity.WealthData;
import com.melrilor.util.AppUtils;
import com.melrilor.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi", "ValidFragment", "HandlerLeak"})
public final class WealthListFragment extends Fragment implements AdapterView.OnItemClickListener,
         XListView.XListViewListener {
	
	private XListView listView = null;
	private ProgressBar progressBar = null;
	private List<MyWealth> wealthList = null;
	// The last page requested: 0 before the first load, then advanced by LoadMoreTask and reset to
	// 1 by RefreshTask.
	private int page = 0;
	private int pageSize = 10;
	// Overwritten from the "aid" argument in onCreate; the value 7 selects the pay-record row
	// format in getView.
	private int appId = 7;
	private WealthAdapter adapter = null;
	
	public static WealthListFragment newInstance(int appId) {
		WealthListFragment fragment = new WealthListFragment();
		Bundle args = new Bundle();
        args.putInt("aid", appId);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.appId = getArguments().getInt("aid");
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_center_list_fragment, null);
		// A new list is created each time the view is built, and LoadMoreTask appends into it.
		wealthList = new ArrayList<MyWealth>();
		
		listView = (XListView) view.findViewById(R.id.appList);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a response returns a full page.
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		progressBar = (ProgressBar) view.findViewById(R.id.load_progress);
		adapter = new WealthAdapter();
		listView.setAdapter(adapter);
		// Resetting to 0 makes the LoadMoreTask below increment to page 1, so a recreated view
		// starts from the first page again.
		page = 0;
		
		// This progress bar is only for the first load; LoadMoreTask.onPostExecute hides it.
		progressBar.setVisibility(View.VISIBLE);
		LoadMoreTask loadMoreTask = new LoadMoreTask();
		loadMoreTask.execute(new Integer[]{pageSize});
		return view;
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onRefresh() {
		RefreshTask refreshTask = new RefreshTask();
		refreshTask.execute(new Integer[]{pageSize});
	}

	@Override
	public final void onLoadMore() {
		LoadMoreTask loadMoreTask = new LoadMoreTask();
		loadMoreTask.execute(new Integer[]{pageSize});
	}
	
	@Override
	public final void onScrollActive() {}

	@Override
	public final void onScrollIdle() {}
	
	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {}
	
	// Reads wealthList directly, so changing that field and calling notifyDataSetChanged is enough
	// to refresh the rows.
	final class WealthAdapter extends BaseAdapter {
		
		@Override
		public final int getCount() {
			return wealthList == null ? 0 : wealthList.size();
		}

		@Override
		public final Object getItem(int position) {
			// Returns null; getView takes its data from wealthList by position instead.
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final void unregisterDataSetObserver(DataSetObserver observer) {
			// Non-null observers only are passed to the base class, whose observable throws
			// IllegalArgumentException on null.
			if (observer != null)
				super.unregisterDataSetObserver(observer);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			final MyWealth wealth = wealthList.get(position);
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is offered, and its holder is
			// stored as the tag for later reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mywealth_detail_item, null);
				holder = new ViewHolder();
				holder.dateView = (TextView) convertView.findViewById(R.id.date);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.payView = (TextView) convertView.findViewById(R.id.pay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// For app id 7 a row shows the pay time, product name and amount with the coin label;
			// otherwise it shows the charge time and the amount as money, with the name hidden.
			// The 1000L multiplier makes the product a long, so seconds such as 1500000000 become
			// 1500000000000 ms without int overflow.
			if (appId == 7) {
				holder.nameView.setVisibility(View.VISIBLE);
				AppUtils.setFormattedText(holder.dateView, R.string.my_wealth_charge_date, 
						new Object[]{TimeUtils.formatTime(wealth.paytime * 1000L)});
				AppUtils.setFormattedText(holder.nameView, R.string.my_wealth_pay_name, new Object[]{wealth.prodname});
				AppUtils.setFormattedText(holder.payView, R.string.my_wealth_pay_huohou_coin, new Object[]{wealth.amount});
			} else {
				// The name must be hidden again here because a recycled row may have made it
				// visible.
				holder.nameView.setVisibility(View.GONE);
				AppUtils.setFormattedText(holder.dateView, R.string.my_wealth_charge_date, 
						new Object[]{TimeUtils.formatTime(wealth.chargetime * 1000L)});
				AppUtils.setFormattedText(holder.payView, R.string.my_wealth_charge_money, new Object[]{wealth.amount});
			}
			return convertView;
		}
		
		private final class ViewHolder {
			TextView dateView;
			TextView nameView;
			TextView payView;
		}
	}

	final class RefreshTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected final Object doInBackground(Object[] params) {
			Integer[] integers = (Integer[]) params;
			// Page is set on the background thread before the fetch, so a later load-more
			// continues from page 2.
			page = 1;
			WealthData wealthData = AppUtils.fetchWealth(appId, page, integers[0].intValue());
			return wealthData;
		}
		
		@Override
		protected final void onPostExecute(Object result) {
			WealthData wealthData = (WealthData) result;
			super.onPostExecute(wealthData);
			if (wealthData != null) {
				// The list object returned by the server is used as is, and later LoadMoreTask
				// runs call addAll on this same list.
				wealthList = wealthData.data;
				adapter.notifyDataSetChanged();
				// A full page means more pages may exist: with pageSize 10, 10 records enable
				// load-more and 7 disable it.
				if (wealthData.data.size() >= pageSize) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
			} else {
				listView.setPullLoadEnable(false);
			}
			// The refresh header is stopped on both success and null results.
			listView.stopRefresh();
		}
	}
	
	final class LoadMoreTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected final Object doInBackground(Object[] params) {
			Integer[] integers = (Integer[]) params;
			// The page advances before the fetch, and it stays advanced even if the fetch returns
			// null.
			page++;
			WealthData wealthData = AppUtils.fetchWealth(appId, page, integers[0].intValue());
			return wealthData;
		}
		
		@Override
		protected final void onPostExecute(Object result) {
			WealthData wealthData = (WealthData) result;
			super.onPostExecute(wealthData);
			if (wealthData != null) {
				// Records are appended, so earlier pages stay in place below the refresh logic.
				wealthList.addAll(wealthData.data);
				adapter.notifyDataSetChanged();
				if (wealthData.data.size() >= pageSize) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
			} else {
				listView.setPullLoadEnable(false);
			}
			listView.stopLoadMore();
			// Hides the first-load progress bar; on later load-more calls it is already gone.
			if (progressBar.getVisibility() == View.VISIBLE)
				progressBar.setVisibility(View.GONE);
		}
	}
}
