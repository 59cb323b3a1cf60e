package com.melrilor.ui.activities;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.model.items.BookmarkItem;
import com.melrilor.providers.BookmarksContentProvider;
import com.melrilor.providers.BrowserProvider;

/**
 * 添加或编辑书签：EXTRA_ID_BOOKMARK_ID 为 -1 时用传入的标题和网址新建（同网址的页面改为书签），
 * 否则编辑该书签。
 */
public class EditBookmarkActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = EditBookmarkActivity.class.getSimpleName();
    private EditText titleEdit;
    private EditText urlEdit;
    private long bookmarkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_bookmark_activity);
        titleEdit = (EditText) findViewById(R.id.edit_bookmark_title);
        urlEdit = (EditText) findViewById(R.id.edit_bookmark_url);
        findViewById(R.id.edit_bookmark_ok).setOnClickListener(this);
        findViewById(R.id.edit_bookmark_cancel).setOnClickListener(this);
        bookmarkId = getIntent().getLongExtra("EXTRA_ID_BOOKMARK_ID", -1L);
        BookmarkItem item = bookmarkId < 0 ? null : BrowserProvider.getBookmarkItem(getContentResolver(), bookmarkId);
        titleEdit.setText(item != null ? item.getTitle() : getIntent().getStringExtra("EXTRA_ID_BOOKMARK_TITLE"));
        urlEdit.setText(item != null ? item.getUrl() : getIntent().getStringExtra("EXTRA_ID_BOOKMARK_URL"));
    }

    @Override
    protected final String getPageName() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_bookmark_ok) {
            String url = urlEdit.getText().toString().trim();
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(this, R.string.edit_bookmark_url_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            save(titleEdit.getText().toString().trim(), url);
            Toast.makeText(this, R.string.HistoryListActivity_BookmarkAdded, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    private void save(String title, String url) {
        ContentValues values = new ContentValues();
        values.put(BookmarksContentProvider.TITLE, title);
        values.put(BookmarksContentProvider.URL, url);
        values.put(BookmarksContentProvider.BOOKMARK, 1);
        long id = bookmarkId;
        if (id < 0) {
            Cursor cursor = getContentResolver().query(BookmarksContentProvider.CONTENT_URI, new String[]{BookmarksContentProvider.ID},
                    BookmarksContentProvider.URL + " = ?", new String[]{url}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                }
                cursor.close();
            }
        }
        if (id < 0) {
            values.put(BookmarksContentProvider.CREATED, System.currentTimeMillis());
            getContentResolver().insert(BookmarksContentProvider.CONTENT_URI, values);
        } else {
            getContentResolver().update(BookmarksContentProvider.CONTENT_URI, values, BookmarksContentProvider.ID + " = ?",
                    new String[]{String.valueOf(id)});
        }
    }
}
