/*
 * Shows saved voice-search phrases from VoiceNewDbHelper in a list sized to the screen, and lets
 * the user rerun, edit, delete or clear them. onCreate loads every item once into voiceItems, and
 * both the adapter and all click handlers share that list. Each database change is copied into the
 * list only when the helper reports success, and then notifyDataSetChanged redraws the rows.
 * Picking a row hands its text to MainActivity.instance.startVoiceSearch and closes the screen.
 */
package com.melrilor.ui.activities;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.HHApp;
import com.huohou.media.DensityUtils;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.model.VoiceNewDbHelper;
import com.melrilor.ui.view.VoiceEditDialog;

import java.util.List;

/**
 * 历史语音搜索对话框
 */
public class VoiceListActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private String tag = VoiceListActivity.class.getSimpleName();
	private ListView voiceList;
    private VoiceNewDbHelper voiceManager;
    /**
     * The only in-memory copy of the stored items; adapter positions index straight into it, so
     * any removal must happen here before the adapter is notified.
     */
    private List<VoiceNewItem> voiceItems = null;
	private RelativeLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_list_dialog);
		voiceManager = VoiceNewDbHelper.getInstance(this);
        // Loaded only once; later database edits are never re-read, so the handlers below keep
        // this list in step by hand.
        voiceItems = voiceManager.getAllItems();
		Logger.logWithTag(tag, "items size--" + voiceItems.size());
		this.context = this;

		int screenHeight = AppUtils.getScreenHeight();
		voiceList=(ListView)findViewById(R.id.voice_list);
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		findViewById(R.id.clean_all_voice).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		// Fits a whole number of 50dp rows into the screen height, less three rows, then adds
		// 17dp. If dpToPx gives 150 for 50dp and 51 for 17dp on a 1920-pixel screen: 1920/150 is
		// 12 by integer division, minus 3 is 9, so the height is 150*9+51 = 1401 pixels.
		int tempHeight = (screenHeight / DensityUtils.dpToPx(context, 50.0F)) - 3;
		int dialogHeight = DensityUtils.dpToPx(context, 50.0F) * tempHeight + DensityUtils.dpToPx(context, 17.0F);
		contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, dialogHeight));

		final VoiceAdapter adapter = new VoiceAdapter();
		voiceList.setAdapter(adapter);
		// The no_voice view replaces the list whenever getCount returns zero, for example after
		// clearing all.
		voiceList.setEmptyView(findViewById(R.id.no_voice));
		voiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long viewid) {
                // The position maps directly into voiceItems because getCount reports that list's
                // size.
                final VoiceNewItem item = voiceItems.get(position);
				MainActivity.instance.startVoiceSearch(item.getText());
				finish();
                voiceManager.incrementUse(item);

			}
		});
	}

	@Override
	protected final String getPageName() {
		return tag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.cancel:
				finish();
				break;
			case R.id.clean_all_voice:
				// The in-memory list is emptied only when the database clear succeeds, so the
				// screen never shows fewer items than are stored.
				if (voiceManager.clearAll()) {
                    Toast.makeText(HHApp.getInstance(),R.string.Commons_Success,Toast.LENGTH_SHORT).show();
                    if (voiceItems!=null) {
                        voiceItems.clear();
                    }
                    ((BaseAdapter) voiceList.getAdapter()).notifyDataSetChanged();
				}else{
                    Toast.makeText(HHApp.getInstance(), getString(R.string.Commons_Fail), Toast.LENGTH_SHORT).show();
                }
		}
	}

	/**
	 * Renders the rows of voiceItems and wires each row's edit and delete buttons to the item that
	 * row currently shows.
	 */
	final class VoiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return voiceItems == null ? 0 : voiceItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final VoiceNewItem item = voiceItems.get(position);
			ViewHolder holder = null;
			// Rows are recycled: a row is inflated, and its child views cached in a ViewHolder
			// tag, only when there is no convertView to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.voice_dialog_list_item, null);
				holder.messageView = (TextView) convertView.findViewById(R.id.voice_msg);
				holder.editView = (RelativeLayout) convertView.findViewById(R.id.voice_item_edit);
				holder.deleteView = (RelativeLayout) convertView.findViewById(R.id.voice_item_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.messageView.setText(item.getText());
			// Listeners are set again on every bind, so a recycled row acts on the item it shows
			// now rather than the one it first held.
			holder.editView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new VoiceEditDialog(context,item.getText(),new VoiceEditDialog.OnEditConfirmListener() {
						@Override
						public void onTextConfirmed(String text) {
							// The update is keyed by the old text; the item and its row change
							// only if at least one database row was updated.
							if(voiceManager.updateText(item.getText(), text) > 0){
								item.setText(text);
								notifyDataSetChanged();
								Toast.makeText(HHApp.getInstance(),R.string.Commons_Success,Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(HHApp.getInstance(),getString(R.string.Commons_Fail),Toast.LENGTH_SHORT).show();
							}
						}
					}).show();

				}
			});
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletion is keyed by text, and the item leaves the list only when at least
					// one row was removed.
					if (voiceManager.deleteByText(item.getText()) > 0) {
                        voiceItems.remove(item);
                        notifyDataSetChanged();
						Toast.makeText(HHApp.getInstance(),R.string.Commons_Success,Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(HHApp.getInstance(),getString(R.string.Commons_Fail),Toast.LENGTH_SHORT).show();
					}
				}
			});
			return convertView;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are dropped instead of being passed on to the base class.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}
	}

	final class ViewHolder {
		TextView messageView;
		RelativeLayout editView;
		RelativeLayout deleteView;
	}
}
