package com.melrilor.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.smbrowser52.R;
import com.melrilor.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 更换头像：显示当前头像，拍照（结果回到 listener 这个 Activity，请求码 2），或从相册中选一张
 * （请求码 1 的结果送回该 Activity，选中的路径由 getPickedPath 取得）。
 */
public class AvatarPickerDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static String pickedPath;
	public AvatarPickerListener listener;
	private final Activity activity;
	private final String headUrl;
	private final List<String> paths = new ArrayList<String>();

	public AvatarPickerDialog(Activity activity, String headUrl) {
		super(activity, R.style.HeadPprtraitDialogTheme);
		this.activity = activity;
		this.headUrl = headUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avatar_picker_dialog);
		if (!TextUtils.isEmpty(headUrl)) {
			ImageLoader.getInstance(activity).displayImage(headUrl, (ImageView) findViewById(R.id.avatar_picker_head));
		}
		findViewById(R.id.avatar_picker_camera).setOnClickListener(this);
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		ListView album = (ListView) findViewById(R.id.avatar_picker_album);
		album.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, paths));
		album.setOnItemClickListener(this);
	}

	public static String getPickedPath() {
		return pickedPath;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		pickedPath = paths.get(position);
		try {
			((Activity) listener).createPendingResult(1, new Intent(), 0).send(Activity.RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Activity whose onActivityResult receives the picked image (request 1).
	 */
	public interface AvatarPickerListener {
	}
}
