/*
 * One comment row: it shows author, avatar, reply count, like count, time and text for a
 * CommentData, and sends likes to the server. bind fills the views and merges each count with the
 * larger value held in CommentStore, so local changes survive rebinding a list row. A tap on the
 * like view reaches addZan, which raises the count at once, stores it, and runs a background
 * request that takes the like back unless the result is 1. Rows come from create, whose inflation
 * triggers onFinishInflate to look up the child views; bind and the setters need those views.
 */
package com.qihoo360.videosdk.comment;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.b.d_2;
import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.comment.model.CommentData;
import com.qihoo360.videosdk.data.comment.CommentStore;
import com.qihoo360.videosdk.util.DisplayUtils;
import com.qihoo360.videosdk.util.TimeFormatUtil;
import com.qihoo360.videosdk.ui.common.AvatarIconView;
import com.qihoo360.videosdk.video.comment.CommentApi;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InfoCommentItemView extends RelativeLayout implements View.OnClickListener {
    /**
     * The bound model. bind compares identity against it to skip a rebind, and the like task
     * checks it to see whether the row still shows the same comment.
     */
    public CommentData comment;

    private String commentId;

    private String videoId;

    private AvatarIconView avatarView;

    private TextView nameView;

    private TextView zanView;

    private TextView replyCountView;

    private TextView contentView;

    private TextView timeView;

    private TextView zanAnimView;

    private TextView lookAllView;

    /**
     * The line limit for the overflow estimate below API 16, where the view cannot report its own
     * limit.
     */
    private int maxLines = 8;

    /**
     * Hides the reply count and the separator view next to it.
     */
    private boolean parentMode;

    /**
     * Holds the running like request so that only one is in flight.
     */
    private AsyncTask<String, Integer, Integer> zanTask;

    private OnZanListener zanListener;

    public InfoCommentItemView(Context context) {
        super(context);
    }

    public InfoCommentItemView(Context context, AttributeSet attris) {
        super(context, attris);
    }

    /**
     * The layout's root must be this class, or the cast fails.
     */
    public static InfoCommentItemView create(Context context) {
        return (InfoCommentItemView) inflate(context, R.layout.videosdk_view_comment_item, null);
    }

    /**
     * Child views are looked up only outside edit mode.
     */
    @Override
    protected void onFinishInflate() {
        if (!isInEditMode()) {
            initViews();
        }
        super.onFinishInflate();
    }

    private void initViews() {

        avatarView = (AvatarIconView) findViewById(R.id.citem_avatarv);
        nameView = (TextView) findViewById(R.id.citem_name);
        zanView = (TextView) findViewById(R.id.citem_zannum);
        replyCountView = (TextView) findViewById(R.id.citem_commentnum);
        contentView = (TextView) findViewById(R.id.citem_commentcontent);
        timeView = (TextView) findViewById(R.id.citem_timestamp);
        zanAnimView = (TextView) findViewById(R.id.citem_aniview);

        zanView.setOnClickListener(this);

        lookAllView = (TextView) findViewById(R.id.citem_lookall);

        // The like icon is drawn at half its intrinsic size. setCompoundDrawables uses these
        // bounds as given.
        Drawable drawable = getResources().getDrawable(R.drawable.videosdk_ic_zan_selector);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
        zanView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Needs onFinishInflate to have run, since contentView must exist.
     */
    public void setContentMaxline(int maxLines) {
        this.maxLines = maxLines;
        contentView.setMaxLines(maxLines);
    }

    public void setIsParentMode(boolean isParent) {
        this.parentMode = isParent;
        if (parentMode) {
            replyCountView.setVisibility(View.GONE);
            findViewById(R.id.citem_dian).setVisibility(View.GONE);
        }
    }

    public void setZanListener(OnZanListener listener) {
        this.zanListener = listener;
    }

    public interface OnZanListener {
        public void onZan();
    }

    /**
     * The score view is hidden after 500 ms whatever the animation's length; fill before and after
     * keep its transform while it runs.
     */
    private void playZanAnimation() {
        zanAnimView.setVisibility(View.VISIBLE);
        AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.videosdk_add_score_anim);
        set.setFillAfter(true);
        set.setFillBefore(true);
        zanAnimView.startAnimation(set);
        zanAnimView.postDelayed(new Runnable() {
            @Override
            public void run() {
                zanAnimView.clearAnimation();
                zanAnimView.setVisibility(View.INVISIBLE);
            }
        }, 500);

    }

    /**
     * Rebinding the same object is skipped only if the stored reply count, the stored liked state
     * and the stored like count all match what is shown. Example: model zanCount 5 with stored
     * count 6 forces a full rebind showing 6.
     */
    public void bind(String commentId, String videoId, CommentData comment) {
        try {
            if (comment == null) {
                return;
            }
            if (comment == this.comment) {
                // 子评论数未变
                boolean stateSame = CommentStore.getReplyCount(this.comment.id) == this.comment.replyCount;
                if (stateSame) {
                    // 点赞状态未变
                    stateSame = CommentStore.getZanState(this.comment.id) > 0 == zanView.isSelected();
                }
                if (stateSame) {
                    // 点赞数未变
                    stateSame = CommentStore.getZanCount(this.comment.id) == this.comment.zanCount;
                }
                if (stateSame) {
                    return;
                }
            }
            this.comment = comment;
            this.commentId = commentId;
            this.videoId = videoId;

            if (comment != null) {
                if (comment.user != null) {
                    nameView.setText(comment.user.getName());
                    avatarView.reset();
                    avatarView.setBorderSize(DisplayUtils.dp2px(getContext(), 0.5f));
                    avatarView.setDefaultMeasurement(DisplayUtils.dp2px(getContext(), 36f));
                    d_2.a().a(comment.user.avatarUrl, avatarView);
                }
                int childCount = CommentStore.getReplyCount(this.comment.id);
                // Keeps the larger of model and store and writes it into the shared model: model 3
                // with store 5 becomes 5, with store 2 it stays 3.
                comment.replyCount = Math.max(comment.replyCount, childCount);
                if (parentMode) {
                    replyCountView.setVisibility(View.GONE);
                    findViewById(R.id.citem_dian).setVisibility(View.GONE);
                } else {
                    if (comment.replyCount > 0) {
                        replyCountView.setText(comment.replyCount + "条回复");
                        Drawable drawable = getResources().getDrawable(R.drawable.videosdk_comment_right_arrow);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        replyCountView.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        replyCountView.setText("回复");
                        replyCountView.setCompoundDrawables(null, null, null, null);
                    }
                }
                replyCountView.setTag(comment);
                // A stored liked state forces the count to at least 1, so a liked comment never
                // shows 0.
                if (CommentStore.getZanState(this.comment.id) > 0) {
                    zanView.setSelected(true);
                    if (comment.zanCount == 0) {
                        comment.zanCount = 1;
                    }
                } else {
                    zanView.setSelected(false);
                }
                // Same max merge as the reply count, applied after the liked-state floor.
                int likeCount = CommentStore.getZanCount(this.comment.id);
                comment.zanCount = Math.max(comment.zanCount, likeCount);
                zanView.setText(comment.zanCount + "");

                try {
                    // Time must be in yyyy-MM-dd HH:mm:ss. If parsing fails, timeView keeps
                    // whatever text it already had.
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(comment.time);
                    String dateStr = TimeFormatUtil.formatTime(getContext(), date.getTime(), 1, 1, 1);
                    timeView.setText(dateStr);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String commentString = comment.content;
                // URL-decoded content, which also turns '+' into a space. The raw text is kept if
                // decoding fails.
                try {
                    commentString = URLDecoder.decode(comment.content, "UTF-8");
                } catch (Exception ex) {
                }
                SpannableString content = null;
                if (this.comment.replyTo != null && this.comment.replyTo.getName() != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("回复").append(this.comment.replyTo.getName()).append(":").append(commentString);
                    content = new SpannableString(sb);
                    // The two-character reply prefix puts the name at index 2. For the name "Tom"
                    // the colour span covers 2 to 5, leaving the colon and the text uncoloured.
                    int secondUser = 2 + this.comment.replyTo.getName().length();
                    int commentNameColor = getResources().getColor(R.color.comment_name);
                    content.setSpan(new ForegroundColorSpan(commentNameColor), 2, secondUser,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    content = new SpannableString(commentString);
                }
                contentView.setText(content);
                lookAllView.setVisibility(View.GONE);
                if (!parentMode) {
                    // 计算内容是否超出最大行数，超出则显示展开

                    int screenWidth = DisplayUtils.getScreenWidth(getContext());
                    // Estimates overflow by laying the whole text on one line. Example: screen
                    // 1080 px, 65 dp at density 3 is 195, giving 885 px a line; 8 lines allow 7080
                    // px, so a 7100 px text shows the look-all view.
                    int windowWidth = screenWidth - DisplayUtils.dp2px(getContext(), 65f);
                    Paint paint = contentView.getPaint();
                    if (paint != null) {
                        float commentWidth = paint.measureText(content.toString());
                        int commentLines;
                        // getMaxLines exists only from API 16, hence the stored fallback.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            commentLines = contentView.getMaxLines();
                        } else {
                            commentLines = maxLines;
                        }
                        if (commentWidth >= windowWidth * 1.0f * commentLines) {
                            lookAllView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public boolean isZanSelected() {
        return zanView.isSelected();
    }

    public void addZan() {// 点赞
        // Already liked according to the store or this view: show a toast and change nothing.
        if (CommentStore.getZanState(this.comment.id) > 0 || zanView.isSelected()) {
            Toast.makeText(getContext(), this.getResources().getString(R.string.comment_zanguo), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The count, the selected state and the animation update before the network call.
        // CommentStore gets the new count at once so a rebind keeps it.
        comment.zanCount = comment.zanCount + 1;
        zanView.setText(comment.zanCount + "");
        zanView.setSelected(true);
        playZanAnimation();

        CommentStore.setZanCount(this.comment.id, comment.zanCount);
        if (zanListener != null) {
            zanListener.onZan();
        }
        // Only one request runs at a time. A failed request takes the local like back.
        if (zanTask == null || zanTask.getStatus() == AsyncTask.Status.FINISHED) {
            // Captures the comment at the time of the tap, so a rollback after the row is rebound
            // to another comment still fixes the right model.
            final CommentData zanComment = comment;
            zanTask = new AsyncTask<String, Integer, Integer>() {
                @Override
                protected Integer doInBackground(String... params) {
                    // 请求网络并返回
                    int result = CommentApi.likeComment(getContext(), commentId, videoId, comment.id);
                    // Runs off the main thread. Only a result of 1 records the liked state in
                    // CommentStore, which later bind and addZan calls read.
                    if (result == 1) {
                        CommentStore.setZanState(comment.id, result);
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Integer result) {
                    // Any other result takes the like back: 5 raised to 6 returns to 5 in both the
                    // model and the store. The views change only if the row still shows the same
                    // comment.
                    if (result != 1) {
                        zanComment.zanCount = zanComment.zanCount - 1;
                        CommentStore.setZanCount(zanComment.id, zanComment.zanCount);
                        if (comment == zanComment) {
                            zanView.setText(comment.zanCount + "");
                            zanView.setSelected(false);
                        }
                    }
                    onResult(result);
                }

                protected void onResult(Integer result) {
                    super.onPostExecute(result);
                }
            };

            zanTask.execute("");
        }
    }

    /**
     * The null check covers calls made before the views are looked up.
     */
    public void hideZanAnimation() {
        if (zanAnimView != null) {
            zanAnimView.clearAnimation();
            zanAnimView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the like view is registered with this listener.
        if (v.getId() == R.id.citem_zannum) {
            addZan();
        }
    }
}
