/*
 * Shows a dialog with the user's avatar, level digits and experience text while a flake view
 * reports experience changes through ExpChangeListener. The constructor registers that listener
 * and loads the avatar on a background task, handing the bitmap to a main-looper handler. It then
 * shows the level and old experience from expItem. The listener reads expItem only when it runs,
 * so it sees the value assigned later in the constructor.
 */
package com.melrilor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.model.items.GetExpItem;
import com.melrilor.model.items.UserInfoItem;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.Logger;

public final class UserExpDialog extends Dialog {

	/* 网络图片加载类 */
	private ImageLoader imageLoader;
	/* 自定义的头像显示 */
	private ImageView avatarView;
	/* 显示当前经验/下一级经验的文本 */
	private TextView scoreText;
	/* 等级数字应该显示的位置容器 */
	private RelativeLayout levelLayout;
	/* 等级数字1 */
	private ImageView leftDigit;
	/* 等级数字2 */
	private ImageView middleDigit;
	/* 等级数字3 */
	private ImageView rightDigit;
	/* 当前所获得的总经验 */
	private TextView allExpText;
	/* 飘落的雪花 */
	private FlakeView flakeView;
	/* 保存了获取经验以后的一些数据 */
	private GetExpItem expItem = null;
	private Context context;

	public UserExpDialog(Context context, GetExpItem expItem) {
		super(context, R.style.HeadPprtraitDialogTheme);
		this.context = context;
		imageLoader = ImageLoader.getInstance(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.get_exp_view, null);
		final UserInfoItem userInfo = MainActivity.userInfo;
		flakeView = (FlakeView) view.findViewById(R.id.flakeView);
		flakeView.setOnChangeExp(new ExpChangeListener() {
			@Override
			public void onExpChanged(int newExp) {
				// Progress is shown as oldExp plus the reported amount, out of newNextExp; with
				// oldExp 40 and newExp 15 the text shows 55 against newNextExp.
				setExpText(UserExpDialog.this.expItem.oldExp + newExp, UserExpDialog.this.expItem.newNextExp);
			}

			@Override
			public void onStart() {
				allExpText.setVisibility(View.VISIBLE);
				AppUtils.setFormattedText(allExpText, R.string.get_all_exp_text,
						new Object[] { UserExpDialog.this.expItem.allExp });
			}

			@Override
			public void onFinish() {
				// The finish callback cancels only while the dialog is still showing, so a dialog
				// already closed by an outside touch is left alone.
				if (isShowing()) {
					cancel();
				}
			}
		});

		avatarView = (ImageView) view.findViewById(R.id.uc_head_img);
		scoreText = (TextView) view.findViewById(R.id.user_scroenum);
		levelLayout = (RelativeLayout) view.findViewById(R.id.level_layout);
		leftDigit = (ImageView) view.findViewById(R.id.user_lv_num_1);
		middleDigit = (ImageView) view.findViewById(R.id.user_lv_num_2);
		rightDigit = (ImageView) view.findViewById(R.id.user_lv_num_3);
		allExpText = (TextView) view.findViewById(R.id.all_exp_text);

		/* 加载头像信息 */
		if (null != userInfo) {
			// This first level comes from the stored user info; setLevel is called again below
			// with expItem.newLevel, which overwrites it.
			setLevel(userInfo.ulevel);
			if (userInfo.avatar != null && !"".equals(userInfo.avatar)) {
				/* 加载并显示头像 */
				AppUtils.submitTask(new Runnable() {
					@Override
					public void run() {
						try {
							Bitmap bitmap = ImageLoader.loadBitmap(userInfo.avatar, (ImageLoader.Request) null);
							bitmap = AppUtils.makeCircleBitmap(bitmap);
							Message msg = new Message();
							// The bitmap goes to avatarHandler as message 1002 because views may
							// only be changed on the main thread; a failed load is logged and
							// leaves the avatar unchanged.
							msg.what = 1002;
							msg.obj = bitmap;
							avatarHandler.sendMessage(msg);
						} catch (Exception e) {
							Logger.logThrowable(e);
						}
					}
				});
			}
		}

		setContentView(view);
		this.expItem = expItem;
		// expItem must be non-null here; its fields seed the flake view, the level display and the
		// starting text.
		flakeView.setAllExp(this.expItem.allExp);
		setLevel(this.expItem.newLevel);
		setExpText(this.expItem.oldExp, this.expItem.newNextExp);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 设置当前经验/下一级经验
	 */
	private void setExpText(int exp, int nextExp) {
		String text = context.getString(R.string.current_exp_text, exp, nextExp);
		TextView v = scoreText;
		int color = context.getResources().getColor(R.color.next_exp_text_color);
		// The span covers the digits of nextExp plus one more character counted from the end, so
		// the formatted string is expected to end with nextExp; with nextExp 200 the final four
		// characters are colored.
		int start = text.length() - String.valueOf(nextExp).length() - 1;
		// 创建一个 SpannableStringBuilder对象
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// 设置指定位置文字的前景颜色
		builder.setSpan(new ForegroundColorSpan(color), start, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		v.setText(builder);
	}

	/**
	 * 设置当前的展示等级
	 */
	private void setLevel(int level) {
		// Levels below 10 use one digit and below 100 two; otherwise three digits come from the
		// last three decimal places, so 7 shows 7, 37 shows 3 and 7, and 1234 shows 2, 3 and 4.
		if (level < 10) {
			leftDigit.setBackgroundResource(levelDrawable(level));
			middleDigit.setVisibility(View.GONE);
			rightDigit.setVisibility(View.GONE);
		} else if (level < 100) {
			middleDigit.setBackgroundResource(levelDrawable(level % 10));
			middleDigit.setVisibility(View.VISIBLE);
			leftDigit.setBackgroundResource(levelDrawable(level / 10 % 10));
		} else {
			rightDigit.setBackgroundResource(levelDrawable(level % 10));
			middleDigit.setBackgroundResource(levelDrawable(level / 10 % 10));
			leftDigit.setBackgroundResource(levelDrawable(level / 100 % 10));
			middleDigit.setVisibility(View.VISIBLE);
			rightDigit.setVisibility(View.VISIBLE);
		}
		// The badge background goes by range: 0, up to 2 (negatives included), 3 to 5, 6 to 9, 10
		// to 14, and 15 or more each get their own drawable.
		int resId = level == 0 ? R.drawable.ic_user_center_lv_1 : (level <= 2 ? R.drawable.ic_user_center_lv_2
				: (level <= 5 ? R.drawable.ic_user_center_lv_3
						: (level <= 9 ? R.drawable.ic_user_center_lv_4
								: (level <= 14 ? R.drawable.ic_user_center_lv_5 : R.drawable.ic_user_center_lv_6))));
		levelLayout.setBackgroundResource(resId);
	}

	/**
	 * 当前数字所对应drawable资源
	 */
	private static int levelDrawable(int num) {
		// Digits 1 to 9 map to their own drawables; 0 and any value outside that range fall back
		// to the zero drawable.
		int r = R.drawable.ic_user_level_0;
		switch (num) {
		case 1:
			r = R.drawable.ic_user_level_1;
			break;
		case 2:
			r = R.drawable.ic_user_level_2;
			break;
		case 3:
			r = R.drawable.ic_user_level_3;
			break;
		case 4:
			r = R.drawable.ic_user_level_4;
			break;
		case 5:
			r = R.drawable.ic_user_level_5;
			break;
		case 6:
			r = R.drawable.ic_user_level_6;
			break;
		case 7:
			r = R.drawable.ic_user_level_7;
			break;
		case 8:
			r = R.drawable.ic_user_level_8;
			break;
		case 9:
			r = R.drawable.ic_user_level_9;
			break;
		default:
			break;
		}
		return r;
	}

	/**
	 * 经验变动的事件接口
	 */
	public interface ExpChangeListener {
		public void onStart();

		public void onExpChanged(int newExp);

		public void onFinish();
	}

	/* 加载用户头像信息的handler */
	private Handler avatarHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1002:
				if (msg.obj != null && (msg.obj instanceof Bitmap)) {
					AppUtils.setBackgroundCompat(avatarView,
							new BitmapDrawable(context.getResources(), (Bitmap) msg.obj));
				}
				break;
			default:
				break;
			}
		}
	};
}
