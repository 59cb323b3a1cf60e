/*
 * Lists the card models whose manage flag is on and lets the user switch each one's show flag.
 * onCreate builds the enabled key and title lists in a background task, then sets a CardAdapter on
 * the UI thread. Each row's toggle writes a boolean under the card's key in the CARD_SHARED_KEY
 * preferences. Tapping a row clicks its toggle, and tapping the title finishes with RESULT_OK.
 */
package com.melrilor.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.smbrowser52.R;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class LongCardManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	static final String logTag = LongCardManagerActivity.class.getSimpleName();
	@Override
	protected final String getPageName() {return logTag;}
	/**
	 * Name of the private preferences file holding both the manage flags and titles read in
	 * onCreate and the switch states written by the adapter.
	 */
	public static String prefsName = "CARD_SHARED_KEY";
	private TextView titleView = null;
	ListView listView = null;
	/**
	 * cardModelKeys, cardModelTitleIds and cardModelIds are parallel arrays. Index 7, for example,
	 * is key card_model_800, title long_card_commons_web_site and id 800, so reordering one array
	 * requires reordering all three.
	 */
	String[] cardModelKeys = new String[]{"card_model_2", "card_model_3", "card_model_4", "card_model_5",
			              "card_model_6", "card_model_7", "card_model_8", "card_model_800", "card_model_9", "card_model_10"};
	int[] cardModelTitleIds = new int[]{R.string.long_card_today_hot_news, R.string.long_card_hot_video,
			                              R.string.long_card_baidu_news, R.string.long_card_hot_module, R.string.long_card_joke,
			                              R.string.long_card_game, R.string.long_card_novel, R.string.long_card_commons_web_site,
			                              R.string.long_card_hot_web_site, R.string.long_card_tools
	};
	int[] cardModelIds = new int[]{2, 3, 4, 5, 6, 7, 8, 800, 9, 10};
	SharedPreferences prefs = null;
	/**
	 * Filled by the background task in onCreate and read by CardAdapter; both lists always hold
	 * the same count in the same order.
	 */
	List<String> enabledKeys = new ArrayList<String>();
	List<String> enabledTitles = new ArrayList<String>();
	private LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.long_card_manager_activity);
		prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		
		inflater = LayoutInflater.from(LongCardManagerActivity.this);
		titleView = ((TextView)findViewById(R.id.card_title));
		titleView.setOnClickListener(this);
		titleView.setText(R.string.long_model_manager_card);
		listView = ((ListView)findViewById(R.id.card_list));
		listView.setOnItemClickListener(this);
		
        AppUtils.submitTask(new Runnable(){
        	public void run()
        	{
        		try
        		{
        			// Cleared before refilling so a repeated run does not duplicate entries.
        			enabledKeys.clear();
        			enabledTitles.clear();
        			int nIndex = 0;
        			for (String key : cardModelKeys)
            		{
        				String str1 = "card_model_manage_" + cardModelIds[nIndex];
        				String str2 = "card_model_title_" + cardModelIds[nIndex];
        				// A card is listed only when card_model_manage_<id> is 1, and 1 is the
        				// default, so unset cards appear; id 800, for example, reads
        				// card_model_manage_800. The title prefers card_model_title_<id> and falls
        				// back to the string resource.
        				int iTag = prefs.getInt(str1, 1);
        				String title = prefs.getString(str2, getString(cardModelTitleIds[nIndex]));
        				if(iTag == 1)
        				{
        					enabledKeys.add(key);
        					enabledTitles.add(title);
        				}
        				nIndex++;
            		}
        			// The adapter is attached on the UI thread because views may only be touched
        			// there; it reads the lists filled just above.
        			runOnUiThread(new Runnable(){
        				public void run()
        				{
        					try
        					{
        						listView.setAdapter(new CardAdapter());
        					}
        					catch(Exception e)
        					{
        						Logger.logThrowableWithTag(logTag, e);
        					}
        				}
        			});
        		}
        		catch (Exception e)
				{
					Logger.logThrowableWithTag(logTag, e);
				}
        	}
        });
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.card_title:{
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		if(MainActivity.instance != null)
			MainActivity.clearSearchState();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try 
		{
			ToggleButton toggle = (ToggleButton)view.findViewById(R.id.long_card_switch);
			toggle.performClick();
		}
		catch(Exception e)
		{
			Logger.logThrowableWithTag(logTag, e);
		}
	}
	
	final class CardAdapter extends BaseAdapter
	{
		@Override
		public int getCount () {
			return enabledKeys==null?0:enabledKeys.size();
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Null observers are ignored instead of being passed on to BaseAdapter.
		 */
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (null != observer) {
	           super.unregisterDataSetObserver(observer);
		    }
	    }
		
		private final class ViewHolder {
			TextView label;
			ToggleButton toggle;
		}
		
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			// Views are inflated once and then recycled. The change listener is attached once per
			// view and reads the key from the toggle's tag, so it follows whichever row the view
			// shows.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.long_card_manager_item, parent, false);
				holder.label = ((TextView)view.findViewById(R.id.long_card_text));
				holder.toggle = ((ToggleButton)view.findViewById(R.id.long_card_switch));
				holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(CompoundButton switchView,
							boolean checked) {
						try 
						{
							String key = switchView.getTag().toString();
							prefs.edit().putBoolean(key, checked).commit();
						}
						catch(Exception e)
						{
							Logger.logThrowableWithTag(logTag, e);
						}
					}
					
				});
				view.setTag(holder);
			} else {
				holder = (ViewHolder)view.getTag();
			}
			final String key = enabledKeys.get(position);
			holder.label.setText(enabledTitles.get(position));
			// The tag must be set before setChecked, because changing a recycled view's state
			// fires the listener, which must write to this row's key. The state defaults to true
			// when the key was never written.
			holder.toggle.setTag(key);
			holder.toggle.setChecked(prefs.getBoolean(key, true));
			return view;
		}
		
	}
}
