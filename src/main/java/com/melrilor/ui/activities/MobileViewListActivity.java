/*
 * Shows the rows of the MOBILE_VIEW_URL table as a list. The user can add a URL in a text dialog,
 * delete one row from the long-press context menu, or delete all rows after a yes/no prompt. Each
 * change writes straight to the database handle of the DbAdapter opened in onCreate, sets the
 * shared BrowserSession's homeUrls to null, and then calls refreshList. refreshList queries the
 * table again and binds a fresh cursor adapter with a fade-and-slide layout animation. The store
 * must be opened before refreshList runs, because every query and write goes through it.
 */
package com.melrilor.ui.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.DbAdapter;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

/**
 * A list for managing Mobile View list
 */
public class MobileViewListActivity extends ListActivity {
    /**
     * Opened in onCreate and used by every query, insert and delete here; its helper is closed in
     * onDestroy.
     */
    DbAdapter store;
    /**
     * Replaced on each refreshList call, and each new cursor is handed to startManagingCursor.
     */
    private Cursor cursor;
    private SimpleCursorAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobile_view_list_activity);
        setTitle(R.string.MobileViewListActivity_Title);

        this.store = new DbAdapter(this);

        // If open throws, the error is only logged and onCreate still registers the context menu
        // and queries the list.
        try {
            store.open();
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        // Long-pressing a row opens the menu built in onCreateContextMenu, whose menuInfo carries
        // that row's _id.
        registerForContextMenu(this.getListView());
        refreshList();
    }

    @Override
    protected void onDestroy() {
        this.store.helper.close();
        cursor.close();

        super.onDestroy();
    }

    /**
     * Requeries the table and swaps in a new adapter; it runs at creation and after every add,
     * single delete and clear, so the list matches the table.
     */
    final void refreshList() {
        cursor = store.queryMobileViewUrls();
        startManagingCursor(cursor);

        // The url column of each cursor row is bound to the title TextView of the row layout.
        String[] from = new String[]{"url"};
        int[] to = new int[]{R.id.MobileViewListRow_Title};
        adapter = new SimpleCursorAdapter(MobileViewListActivity.this, R.layout.mobile_view_list_row, cursor,
                from, to);

        setListAdapter(adapter);

        // Each row fades from transparent to opaque over 100 ms while also moving into place.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        // Starts one of the row's own heights above its place (Y of -1.0 relative to self) and
        // ends at 0, also over 100 ms.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        // The delay of 0.5 is a fraction of the 100 ms animation, so each row starts 50 ms after
        // the one before it.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        ListView listView = getListView();
        listView.setLayoutAnimation(controller);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // An id of -1 means no database row backs the item; the menu then has no URL header but
        // still offers Delete.
        if (info.id != -1) {
            String url = store.getMobileViewUrl(info.id);
            menu.setHeaderTitle(url);
        }

        // Id Menu.FIRST + 10 is matched in onContextItemSelected and stays apart from the options
        // ids Menu.FIRST and Menu.FIRST + 1.
        menu.add(0, Menu.FIRST + 10, 0, R.string.Commons_Delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case Menu.FIRST + 10:
                DbAdapter mgr = this.store;
                long id = menuInfo.id;
                // Removes only the long-pressed row by its _id, then clears homeUrls and reloads
                // the list so the row disappears.
                mgr.db.execSQL("DELETE FROM MOBILE_VIEW_URL WHERE _id = " + id + ";");
                BrowserSession context = BrowserSession.getInstance();
                context.homeUrls = null;
                refreshList();
                return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Menu.FIRST opens the add dialog and Menu.FIRST + 1 the clear prompt; both are handled in
        // onMenuItemSelected.
        menu.add(0, Menu.FIRST, 0, R.string.Commons_Add).setIcon(R.drawable.ic_menu_add);
        menu.add(0, Menu.FIRST + 1, 0, R.string.Commons_Clear).setIcon(
                R.drawable.ic_menu_delete);

        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {

            case Menu.FIRST + 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setIcon(android.R.drawable.ic_input_add);
                builder.setTitle(getResources().getString(R.string.MobileViewListActivity_AddMessage));
                builder.setInverseBackgroundForced(true);

                // Whatever the user types, an empty string included, becomes the url value when OK
                // is pressed.
                final EditText text = new EditText(this);
                text.setInputType(InputType.TYPE_TEXT_VARIATION_URI);

                builder.setView(text);
                builder.setInverseBackgroundForced(true);
                builder.setPositiveButton(getResources().getString(R.string.Commons_Ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                dialog.dismiss();

                                ContentValues values = new ContentValues();
                                values.put("url", text.getText().toString());
                                DbAdapter mgr = store;
                                // Inserts a row with only the url column set, then clears homeUrls
                                // and reloads so the new URL appears.
                                mgr.db.insert("MOBILE_VIEW_URL", null, values);
                                BrowserSession context = BrowserSession.getInstance();
                                context.homeUrls = null;
                                refreshList();
                            }
                        });

                builder.setNegativeButton(getResources().getString(R.string.Commons_Cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                dialog.dismiss();
                            }
                        });

                final AlertDialog dialog = builder.create();
                dialog.show();

                return true;

            case Menu.FIRST + 1:
                // The listener below deletes every row of the table, clears homeUrls and reloads,
                // leaving an empty list.
                AppUtils.showYesNoDialog(this, R.string.MobileViewListActivity_ClearMessage,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                store.db.execSQL("DELETE FROM MOBILE_VIEW_URL;");
                                BrowserSession context = BrowserSession.getInstance();
                                context.homeUrls = null;
                                refreshList();
                            }

                        });
                return true;
        }

        return super.onMenuItemSelected(featureId, item);
    }
}
