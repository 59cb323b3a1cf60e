/*
 * Lists the entries of pageList, each row showing its id, title and info. A tap returns that
 * page's id to the caller under the "pageid" extra with RESULT_OK and closes the list.
 */
package com.melrilor.ui.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.smbrowser52.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PagesView extends ListActivity {
	private List<Map<String, Object>> pageList = new ArrayList<Map<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SimpleAdapter adapter = new SimpleAdapter(this, pageList,
				R.layout.pageslist, new String[] { "id", "title", "info" },
				new int[] { R.id.pageid, R.id.title, R.id.info });
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// List positions map one to one onto pageList, so the position indexes it directly; the id
		// value must be a String.
		String pageId = (String) pageList.get(position).get("id");
		Intent intent = new Intent(PagesView.this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("pageid", pageId);
		intent.putExtras(bundle);
		PagesView.this.setResult(RESULT_OK, intent);
		PagesView.this.finish();
	}
}
