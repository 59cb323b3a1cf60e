package com.qihoo360.videosdk.page;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qihoo360.videosdk.comment.InfoCommentItemView;
import com.qihoo360.videosdk.comment.model.CommentData;
import com.qihoo360.videosdk.comment.model.CommentInfo;
import com.qihoo360.videosdk.comment.model.CommentList;
import com.qihoo360.videosdk.video.comment.CommentApi;
import com.qihoo360.videosdk.video.widget.DataListAdapter;
import com.qihoo360.videosdk.view.navigation.Navigator;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One comment of a video with its replies (comments whose parent is it).
 */
public class CommentInfoPage extends Activity {

    private static final String KEY_COMMENT = "key_comment";
    private static final String KEY_URL = "key_url";
    private static final String KEY_PAGE_KEY = "key_page_key";
    private static final String KEY_REPLIES = "key_replies";
    /** the comment service's type of a reply list */
    private static final int TYPE_REPLIES = 2;
    private static final int PAGE_SIZE = 20;

    private final List<CommentData> rows = new ArrayList<>();
    private String url;
    private String pageKey;

    /**
     * Opens the comment page; replies are loaded when withReplies (the video's own comments, not
     * the pinned ones).
     */
    public static void open(Context context, int from, CommentData comment, String url, String pageKey, boolean withReplies) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_COMMENT, comment.toJson().toString());
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_PAGE_KEY, pageKey);
        bundle.putBoolean(KEY_REPLIES, withReplies);
        bundle.putInt("from", from);
        Navigator.openCommentPage(context, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        ListView listView = new ListView(this);
        setContentView(listView);
        if (extras == null) {
            return;
        }
        url = extras.getString(KEY_URL);
        pageKey = extras.getString(KEY_PAGE_KEY);
        CommentInfo comment = null;
        try {
            comment = CommentInfo.fromJson(new JSONObject(extras.getString(KEY_COMMENT)));
        } catch (Exception e) {
        }
        if (comment == null) {
            return;
        }
        rows.add(comment);
        final DataListAdapter<CommentData> adapter = new DataListAdapter<CommentData>(rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                InfoCommentItemView view = convertView != null ? (InfoCommentItemView) convertView
                        : InfoCommentItemView.create(CommentInfoPage.this);
                view.bind(url, pageKey, rows.get(position));
                return view;
            }
        };
        listView.setAdapter(adapter);
        if (extras.getBoolean(KEY_REPLIES)) {
            final String parentId = comment.id;
            new AsyncTask<Void, Void, CommentList>() {
                @Override
                protected CommentList doInBackground(Void... voids) {
                    return CommentApi.getComments(CommentInfoPage.this, TYPE_REPLIES, parentId, null, pageKey, 1, PAGE_SIZE);
                }

                @Override
                protected void onPostExecute(CommentList list) {
                    if (list != null && list.errorCode == 0) {
                        rows.addAll(list.comments);
                        adapter.notifyDataSetChanged();
                    }
                }
            }.execute();
        }
    }
}
