package com.qihoo360.videosdk.comment;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.comment.model.CommentData;
import com.qihoo360.videosdk.data.comment.CommentStore;
import com.qihoo360.videosdk.util.TokenUtils;
import com.qihoo360.videosdk.video.comment.HttpUtil;
import com.qihoo360.videosdk.video.comment.ViewUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The detail page's bottom bar: a comment input, the comment count (a tap goes to the
 * comments) and a share button. A sent comment is posted to the comment service and counted.
 */
public class InfoPageCommentBar extends LinearLayout {

    /** Told when a comment of this bar was posted. */
    public interface CommentDoneListener {
        void onCommentDone(CommentData comment);
    }

    private final EditText input;
    private final TextView countView;
    private final TextView shareView;
    private String url;
    private String pageKey;
    private CommentInfo info;
    private CommentDoneListener doneListener;

    public InfoPageCommentBar(Context context) {
        this(context, null);
    }

    public InfoPageCommentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setHint("写评论…");
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEND);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                send(v.getText().toString().trim());
                return true;
            }
        });
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        countView = new TextView(context);
        // the page tells its buttons apart by these ids
        countView.setId(R.id.cbar_commenticon);
        addView(countView);
        shareView = new TextView(context);
        shareView.setId(R.id.cbar_sharebtn);
        shareView.setText("分享");
        addView(shareView);
    }

    public void setData(String url, String pageKey, CommentInfo info) {
        this.url = url;
        this.pageKey = pageKey;
        this.info = info;
        refresh();
    }

    public void setCommentNum(int count) {
        countView.setText(String.valueOf(Math.max(0, count)));
    }

    /** Shows the count kept for this video. */
    public void refresh() {
        if (url != null) {
            setCommentNum(CommentStore.getCommentCount(url));
        }
    }

    public void setCommentBtnClickL(OnClickListener listener) {
        countView.setOnClickListener(listener);
    }

    public void setOnShareClick(OnClickListener listener) {
        shareView.setOnClickListener(listener);
    }

    public void setCommentDoneListener(CommentDoneListener listener) {
        doneListener = listener;
    }

    /** Focuses the input and opens the keyboard. */
    public void openComment() {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, 0);
        }
    }

    private void send(final String content) {
        if (content.length() == 0 || url == null) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("page_key", pageKey);
        params.put("title", info != null ? info.title : "");
        params.put("content", content);
        params.put("token", TokenUtils.getToken(getContext()));
        new AsyncTask<Void, Void, CommentData>() {
            @Override
            protected CommentData doInBackground(Void... voids) {
                try {
                    String result = HttpUtil.postAndRead("https://comments.example/comment/post",
                            ViewUtils.toNameValuePairs(params), false, null);
                    JSONObject answer = new JSONObject(result);
                    return answer.optInt("errno", -1) == 0 ? com.qihoo360.videosdk.comment.model.CommentInfo.fromJson(answer.optJSONObject("data")) : null;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(CommentData posted) {
                if (posted == null) {
                    Toast.makeText(getContext(), "评论失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                input.setText("");
                CommentStore.saveCommentCount(url, CommentStore.getCommentCount(url) + 1);
                refresh();
                if (doneListener != null) {
                    doneListener.onCommentDone(posted);
                }
            }
        }.execute();
    }
}
