/*
 * Shows the user held in MainActivity.userInfo: avatar, name and coin balance. Below that are two
 * cards of account records, consumption (aid 7) and recharge (aid 8). LoadWealthTask fetches the
 * first page of four records for both kinds off the main thread, keeps them in consumeData and
 * rechargeData, and hands the two-item list to WealthAdapter. A card's refresh icon starts a
 * RefreshWealthTask, which spins the icon while it refetches that kind and then puts the fresh
 * data into the adapter list at the old item's index. A card that has records ends in a link that
 * opens MyWealthDetailActivity for its aid.
 */
package com.melrilor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.huohou.media.DensityUtils;
import com.melrilor.entity.MyWealth;
import com.melrilor.entity.WealthData;
import com.melrilor.model.items.UserInfoItem;
import com.melrilor.util.AppUtils;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.Logger;
import com.melrilor.util.TimeUtils;
import com.melrilor.util.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

public class MyWealthActivity extends BaseActivity implements OnClickListener {
    private String tag = MyWealthActivity.class.getSimpleName();
    private ListView wealthListView;
    private ImageView userIconView;
    private TextView userNameView = null;
    private TextView goldView = null;
    private TextView hintView;
    /**
     * Latest consume (aid 7) and recharge (aid 8) results; both tasks write these from
     * doInBackground, and RefreshWealthTask reads them back in onPostExecute.
     */
    private WealthData consumeData = null;
    private WealthData rechargeData = null;
    private ProgressBar progressBar = null;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_wealth_activity);
        imageLoader = ImageLoader.getInstance(this);
        // May be null; then the balance and name are not set and the layout keeps its defaults.
        UserInfoItem mUser = MainActivity.userInfo;
        findViewById(R.id.user_pay).setOnClickListener(this);
        findViewById(R.id.account_manager_back_btn).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.load_progress);
        userNameView = (TextView) findViewById(R.id.user_name);
        hintView = (TextView) findViewById(R.id.line_hint);
        hintView.setVisibility(View.GONE);

        wealthListView = (ListView) findViewById(R.id.wealth_list);
        userIconView = (ImageView) findViewById(R.id.user_icon);
        goldView = (TextView) findViewById(R.id.all_gold);

        if (mUser != null) {
            AppUtils.setFormattedText(goldView, R.string.my_wealth_huohou_coin, mUser.gold);
        }
        if (MainActivity.userInfo != null && !"".equals(MainActivity.userInfo)) {
            String mUserIcon = MainActivity.userInfo.avatar;
            imageLoader.displayImage(mUserIcon, userIconView, userIconView.getWidth());
        }

        // Uses nick unless it is null, blank or the literal text "null", and otherwise the mobile
        // number; for example, a nick of "  " shows the mobile.
        String name = mUser == null ? null : mUser.nick;
        if (!(name == null || name.trim().length() <= 0) && !"null".equals(name)) {
            userNameView.setText(name);
        } else if (mUser != null) {
            userNameView.setText(mUser.mobile);
        }
        // page 1, 4 records per page
        new LoadWealthTask().execute(new Integer[]{1, 4});
    }

    @Override
    protected final String getPageName() {
        return tag;
    }

    /**
     * Only filled and set as the row tag; getView builds a new one on each call.
     */
    final class WealthViewHolder {
        ImageView iconView;
        TextView nameView;
        LinearLayout container;
        TextView consumeView;
        ImageView refreshView;
    }

    /**
     * Adapts the two-item list from LoadWealthTask, with consume at index 0 and recharge at 1;
     * getItem returns null, so code here reads the items field directly.
     */
    final class WealthAdapter extends BaseAdapter {
        public List<WealthData> items;

        public WealthAdapter(List<WealthData> wealth) {
            this.items = wealth;
        }

        @Override
        public final int getCount() {
            // A null list counts as empty, so no rows are shown.
            return items == null ? 0 : items.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * Null observers are dropped instead of being passed to the base adapter.
         */
        @Override
        public final void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        /**
         * Inflates a new row on each call and ignores convertView, then rebuilds every record line
         * inside the row's container.
         */
        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            List<MyWealth> myWealthList = items.get(position).data;
            WealthData wealthData = items.get(position);
            WealthViewHolder holder = new WealthViewHolder();
            LayoutInflater inflater = LayoutInflater.from(MyWealthActivity.this);
            convertView = inflater.inflate(R.layout.my_wealth_list_item, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.wealth_list);
            holder.nameView = (TextView) convertView.findViewById(R.id.wealth_name);
            holder.consumeView = (TextView) convertView.findViewById(R.id.wealth_total_consume_num);
            holder.refreshView = (ImageView) convertView.findViewById(R.id.wealth_refresh);
            holder.iconView = (ImageView) convertView.findViewById(R.id.wealth_icon);
            convertView.setTag(holder);
            // aid 7 is the consume list, 8 the recharge list
            if (items.get(position).aid == 7) {
                // The title counts come from items.get(0) for consume and items.get(1) for
                // recharge, so they depend on the order set in LoadWealthTask.
                AppUtils.setFormattedText(holder.nameView, R.string.my_wealth_consume_title, items.get(0).records);
                holder.consumeView.setText("" + items.get(position).monthpay);
                holder.iconView.setBackgroundResource(R.drawable.ic_my_wealth_consume);
            } else {
                AppUtils.setFormattedText(holder.nameView, R.string.my_wealth_recharge_title, items.get(1).records);
                holder.consumeView.setText("" + items.get(position).monthcharge);
                holder.iconView.setBackgroundResource(R.drawable.ic_my_wealth_charge);
            }
            // RefreshWealthTask sets isLoad, and a spinning refresh icon marks a card whose
            // refetch is still running.
            if (wealthData.isLoad) {
                holder.refreshView.startAnimation(ViewAnimator.AnimationConfig.getInstance().rotateAnimation);
            } else {
                holder.refreshView.clearAnimation();
            }
            holder.refreshView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Refetches page 1 with 4 records; the third value is this card's aid, and
                    // RefreshWealthTask treats 7 as consume and any other value as recharge.
                    new RefreshWealthTask(items.get(position)).execute(new Integer[]{1, 4, items.get(position).aid});
                }
            });
            holder.container.removeAllViews();
            // One line per record plus one extra line: 3 records give 4 lines, the last being the
            // more link. An empty list gives one line, the no-record message, and a null list
            // gives none.
            int count = myWealthList == null ? 0 : myWealthList.size() + 1;
            for (int i = 0; i < count; i++) {
                LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Puts 2 dp of space above each line, converted to pixels for the screen density.
                params.topMargin = DensityUtils.dpToPx(MyWealthActivity.this, 2.0F);
                TextView payText = new TextView(MyWealthActivity.this);
                payText.setLayoutParams(params);
                payText.setPadding(10, 10, 10, 10);
                payText.setTextColor(getResources().getColor(R.color.mywealth_line_bg));
                payText.setBackgroundResource(R.drawable.wealth_text_white_blue_btn);
                payText.setTextSize(15);
                // Position 0 is formatted as a consume record and any other position as a recharge
                // record; paytime and chargetime are multiplied by 1000 before formatting, so they
                // are taken as seconds.
                if (i < myWealthList.size()) {
                    MyWealth myWealth = myWealthList.get(i);
                    if (position == 0) {
                        AppUtils.setFormattedText(payText, R.string.my_wealth_consume_huohou_coin, TimeUtils.formatTimestamp(myWealth.paytime * 1000L), myWealth.prodname, myWealth.amount);
                    } else {
                        AppUtils.setFormattedText(payText, R.string.my_wealth_rechange_coin, TimeUtils.formatTimestamp(myWealth.chargetime * 1000L), myWealth.amount);
                    }
                } else {
                    // The extra line shows a no-record message with no click action when the list
                    // is empty, and otherwise a link to the detail screen for this card's aid.
                    if (myWealthList == null || (myWealthList != null && myWealthList.size() == 0)) {
                        payText.setVisibility(View.VISIBLE);
                        if (position == 0) {
                            payText.setText(MyWealthActivity.this.getString(R.string.my_wealth_no_pay_record));
                        } else {
                            payText.setText(MyWealthActivity.this.getString(R.string.my_wealth_no_charge_record));
                        }
                        payText.setOnClickListener(null);
                    } else if (myWealthList != null && myWealthList.size() > 0) {
                        payText.setVisibility(View.VISIBLE);
                        payText.setText(MyWealthActivity.this.getString(R.string.my_wealth_find_more));
                        payText.setOnClickListener(new OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                Intent intent = new Intent(MyWealthActivity.this, MyWealthDetailActivity.class);
                                intent.putExtra("aid", items.get(position).aid);
                                startActivity(intent);
                            }
                        });
                    }
                }
                holder.container.addView(payText);
            }
            return convertView;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_manager_back_btn:
                Logger.logError(tag, "account_manager_back_btn");
                finish();
                break;
            case R.id.user_pay:
                Logger.logError(tag, "user_pay");
                // Opens the recharge page in the main activity and then closes this screen, and
                // also the one just below it when that one is a UserCenterActivity.
                MainActivity.instance.loadHomeUrl(null, "http://m.shop.example/mall2/recharge");
                // pos - 1 is the entry just before this one; if this activity is first (0) or
                // absent (indexOf gives -1), the check fails and nothing else is finished.
                int pos = DensityUtils.activities.indexOf(this);
                if (pos - 1 >= 0) {
                    Activity top = DensityUtils.activities.get(pos - 1);
                    if (top != null && top instanceof UserCenterActivity) {
                        top.finish();
                    }
                }
                finish();
                break;
        }
    }

    final class LoadWealthTask extends AsyncTask<Object, Void, Object> {
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected final Object doInBackground(Object[] paramParams) {
            // The values are page number and page size; for example, {1, 4} asks for the first
            // four records of each kind.
            Integer[] params = (Integer[]) paramParams;
            List<WealthData> list = new ArrayList<WealthData>();
            consumeData = AppUtils.fetchWealth(7, params[0], params[1]);
            rechargeData = AppUtils.fetchWealth(8, params[0], params[1]);
            // Consume goes first and recharge second; WealthAdapter reads titles and record
            // formats by these positions.
            list.add(consumeData);
            list.add(rechargeData);
            return list;
        }

        @Override
        protected final void onPostExecute(Object list) {
            List<WealthData> wealthList = (List<WealthData>) list;
            super.onPostExecute(wealthList);
            // doInBackground always returns two items, so the hint line is shown each time this
            // task finishes.
            if (wealthList != null && wealthList.size() > 0) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);
            }
            WealthAdapter wealthAdapter = new WealthAdapter(wealthList);
            wealthListView.setAdapter(wealthAdapter);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Refetches one card; wealth is the item currently shown on that card and is used to find its
     * index when the result arrives.
     */
    final class RefreshWealthTask extends AsyncTask<Object, Void, Object> {
        private WealthData wealth;

        public RefreshWealthTask(WealthData consumeData) {
            this.wealth = consumeData;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Marks the card as loading and redraws, so getView starts the spin on its refresh
            // icon.
            wealth.isLoad = true;
            ((BaseAdapter) wealthListView.getAdapter()).notifyDataSetChanged();
        }

        @Override
        protected final Object doInBackground(Object[] paramParams) {
            Integer[] params = (Integer[]) paramParams;
            // Aid 7 refetches consume data and any other aid recharge data; the result replaces
            // the matching shared field.
            if (params[2] == 7) {
                consumeData = AppUtils.fetchWealth(7, params[0], params[1]);
                consumeData.isLoad = true;
            } else {
                rechargeData = AppUtils.fetchWealth(8, params[0], params[1]);
                rechargeData.isLoad = true;
            }
            return "";
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute((String) result);
            wealth.isLoad = false;
            BaseAdapter wealthAdapter = (BaseAdapter) wealthListView.getAdapter();
            List<WealthData> rows = ((WealthAdapter) wealthAdapter).items;
            // If the old item is no longer in the adapter list, nothing is swapped, but the redraw
            // below still runs.
            int index = rows.indexOf(wealth);
            if (index >= 0) {
                // Takes the field this task's aid wrote; isLoad was set true in doInBackground and
                // is cleared here so the new row does not spin.
                WealthData fresh = wealth.aid == 7 ? consumeData : rechargeData;
                fresh.isLoad = false;
                rows.set(index, fresh);
            }
            wealthAdapter.notifyDataSetChanged();
        }
    }
}
