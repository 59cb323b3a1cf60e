/*
 * Lists the cloud user records kept in the local database and returns the one the user taps to the
 * calling activity. onCreate opens a CloudDbAdapter, reads every row from queryUser(null) into
 * CloudUserItem objects, closes the cursor and the database, then turns each item into a string
 * map keyed by column name so a SimpleAdapter can show them as two-line rows. onListItemClick
 * reads those maps back by position and returns the user, nick, push password and the incoming id
 * string as the result.
 */
package com.melrilor.ui.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.smbrowser52.R;
import com.melrilor.model.cloud.CloudDbAdapter;
import com.melrilor.model.items.CloudUserItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudUserListActivity extends ListActivity
{

  /**
   * Filled once in onCreate; its size tells onListItemClick whether the list holds real users or
   * only the placeholder row.
   */
  private List<CloudUserItem>  items;
  private CloudDbAdapter       dbHelper  = null;
  /**
   * The id string that arrives in EXTRA_ID_STR is sent back unchanged with the selection, so the
   * caller can match the answer to its request.
   */
  private String               _id       = "";

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    _id = getIntent().getStringExtra("EXTRA_ID_STR");

    setContentView(R.layout.cloud_user_list_activity);

    if (dbHelper == null)
    {
      dbHelper = new CloudDbAdapter(this);
    }
    dbHelper.open();
    List<CloudUserItem> userList = new ArrayList<CloudUserItem>();
    Cursor cursor = dbHelper.queryUser(null);
    // moveToFirst returns false on an empty result, so the do-while body never runs and userList
    // stays empty.
    if (cursor.moveToFirst())
    {
      do
      {
        userList.add(new CloudUserItem(cursor.getLong(cursor.getColumnIndex("_id")),
            cursor.getString(cursor.getColumnIndex("_u")), cursor.getString(cursor.getColumnIndex("unick")),
            cursor.getString(cursor.getColumnIndex("pushpw"))));
      } while (cursor.moveToNext());
    }
    cursor.close();
    items = userList;
    // The database is closed right after reading, so the list works only from the in-memory items.
    dbHelper.database.close();
    // These map keys must match the from-array given to the SimpleAdapter below and the keys read
    // back in onListItemClick.
    List<Map<String, String>> lst = new ArrayList<Map<String, String>>();
    for (CloudUserItem item : items)
    {
      Map<String, String> map = new HashMap<String, String>();
      map.put("unick", item.getmNick());
      map.put("_u", item.getmUser());
      map.put("pushpw", item.getmPushPw());
      lst.add(map);
    }
    // With no users, one placeholder row shows the "no record" text with an empty user, so the
    // list is never blank.
    if (items.size() <= 0)
    {
      Map<String, String> map = new HashMap<String, String>();
      map.put("unick", this.getString(R.string.Commons_No_record));
      map.put("_u", "");
      map.put("pushpw", "");
      lst.add(map);
    }
    // text1 shows the nick and text2 the user; pushpw stays in each map but is not displayed.
    SimpleAdapter adapteruser = new SimpleAdapter(this, lst, android.R.layout.simple_list_item_2, new String[] { "unick", "_u" }, new int[] { android.R.id.text1, android.R.id.text2 });
    setListAdapter(adapteruser);

  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id)
  {
    // When only the placeholder row exists, no result is set before finish.
    if (items.size() > 0)
    {
      @SuppressWarnings("unchecked")
      HashMap<String, String> hashMap = (HashMap<String, String>) l.getItemAtPosition(position);
      Intent result = new Intent();
      result.putExtra("EXTRA_SEL_USER", hashMap.get("_u"));
      result.putExtra("EXTRA_SEL_NICK", hashMap.get("unick"));
      result.putExtra("EXTRA_SEL_PUSHPW", hashMap.get("pushpw"));
      result.putExtra("EXTRA_ID_STR", _id);
      this.setResult(RESULT_OK, result);
    }
    this.finish();
  }
}
