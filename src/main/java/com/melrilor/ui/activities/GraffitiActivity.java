/*
 * Provides a drawing screen where the user scribbles over a captured thumbnail and then saves or
 * shares the result. onCreate inflates the layout, wires the color and pen-size buttons through
 * initToolButtons, and sizes the drawing container to the thumbnail shown behind the GraffitiView.
 * Some clicks post numbered messages to actionHandler, which runs undo and tool-panel toggling
 * against the view's static stroke lists. Color and size clicks write straight into GraffitiView's
 * static pen fields, which the view reads when a new stroke starts. Saving and sharing both
 * capture the container's drawing cache, and onDestroy resets the static pen because it outlives
 * the activity.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.smbrowser52.R;
import com.huohou.media.SystemUiHelper;
import com.melrilor.ui.components.CustomDialog;
import com.melrilor.ui.components.CustomHorizontalScrollView;
import com.melrilor.util.AppUtils;
import com.melrilor.util.ButtonInfo;
import com.melrilor.util.ItemViewHolder;
import com.melrilor.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class GraffitiActivity extends BaseActivity implements View.OnClickListener,
		CustomHorizontalScrollView.OnScrollEdgeListener {
	
	@Override
	protected final String getPageName(){
		return TAG;
	}

	private static final String TAG = GraffitiActivity.class.getSimpleName();
	/**
	 * Filled in onCreate only while still null, so only the first instance in a process computes
	 * them; being static, the values persist for later instances of this activity.
	 */
	public static String internalScreenshotDir = null;
	public static String externalScreenshotDir = null;

	/**
	 * All the tool buttons for selecting color
	 */
	private List<ItemViewHolder> colorItems = new ArrayList<ItemViewHolder>();

	/**
	 * All the tool buttons for selecting pen size
	 */
	private List<ButtonInfo> sizeItems = new ArrayList<ButtonInfo>();

	private ScrollView colorScrollView;
	private ScrollView penSizeScrollView;

	private CustomHorizontalScrollView colorHorizontalScroll;
	private CustomHorizontalScrollView penSizeHorizontalScroll;

	private ImageView backgroundImage;

	/**
	 * Panel holding the tool buttons, toggled by the pen button
	 */
	private LinearLayout toolPanel;

	/**
	 * Index into sizeItems of the pen size last chosen; case 4 of actionHandler reads it to
	 * reapply the width when the tool panel reopens. initToolButtons sets it to 4.
	 */
	private int selectedSizeIndex;
	/**
	 * Used only as scratch while initToolButtons builds the lists; afterwards they point at the
	 * last color and size items built, not at the current selection.
	 */
	private ItemViewHolder selectedColorItem;
	private ButtonInfo selectedSizeItem;
	/**
	 * Fill set behind the background image each time it gets a new bitmap, so areas the image does
	 * not cover show this color.
	 */
	private final int backgroundColor = Color.parseColor("#FF666666");

	/**
	 * Frame holding the background and the GraffitiView; its drawing cache is the picture that is
	 * saved or shared, and onCreate resizes it to the thumbnail.
	 */
	FrameLayout drawingContainer = null;

	private GraffitiView graffitiView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// On devices SystemUiHelper reports as having a smart bar, the navigation bar is hidden
		// through the decor view.
		if(SystemUiHelper.hasSmartBar()){
			final View decorView = getWindow().getDecorView();
			SystemUiHelper.hideNavigationBar(decorView);
		}
		
		setContentView(R.layout.graffiti_layout);
		
		// The internal path goes under the app files directory; the external path goes under a
		// melrilor/screenshots folder on external storage.
		if (internalScreenshotDir == null) {
			internalScreenshotDir = getFilesDir().getAbsolutePath()
					+ File.separator + "screenshots";
			externalScreenshotDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "melrilor"
					+ File.separator + "screenshots";
		}

		drawingContainer = (FrameLayout) this
				.findViewById(R.id.graffiti_layout);

		backgroundImage = (ImageView) this
				.findViewById(R.id.imageview_background);

		graffitiView = (GraffitiView) this.findViewById(R.id.graffitiView);

		colorScrollView = (ScrollView) this.findViewById(R.id.scrollviewcolor);
		penSizeScrollView = (ScrollView) this.findViewById(R.id.scrollviewpen);
		colorHorizontalScroll = (CustomHorizontalScrollView) this
				.findViewById(R.id.HorizontalScrollView01);
		colorHorizontalScroll.setOnScrollListener(this);
		penSizeHorizontalScroll = (CustomHorizontalScrollView) this
				.findViewById(R.id.HorizontalScrollView02);
		penSizeHorizontalScroll.setOnScrollListener(this);

		toolPanel = (LinearLayout) this.findViewById(R.id.ScrollView01);

		// Needs setContentView to have run, because it looks up every tool button in the inflated
		// layout.
		initToolButtons();

		backgroundImage.setBackgroundColor(backgroundColor);
		
		// Thumbnail held by MainActivity.instance; when it is null, the background stays the plain
		// fill and the container keeps its layout size.
		Bitmap bitmap = MainActivity.instance.thumbnail;
		if(bitmap != null){
			backgroundImage.setImageBitmap(bitmap);
			// Gives the view the image dimensions, so undo and redo rebuild its bitmap at this
			// size rather than the display size used at construction.
			graffitiView.setImageSize(bitmap.getWidth(), bitmap.getHeight());
			
			// Sizes the container to the thumbnail's pixel width and height and centers it, so the
			// cached screenshot matches the image; -1 is the value RelativeLayout uses for true.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					bitmap.getWidth(), bitmap.getHeight());
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			drawingContainer.setLayoutParams(lp);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10: // Picked background image
			if (resultCode == RESULT_CANCELED || data == null)
				return;
			Uri selectedImage = data.getData();
			if (selectedImage == null)
				return;
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = this.managedQuery(selectedImage, filePathColumn,
					null, null, null);
			if (cursor == null)
				break;
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			// getColumnIndex returns -1 when the column is absent, and moveToFirst returns false
			// for an empty result.
			if (column_index < 0 || !cursor.moveToFirst())
				break;
			String filePath = cursor.getString(column_index);
			if (filePath == null)
				break;
			File f = new File(filePath);
			if (f.exists()) {
				// loadBitmap returns null when decoding fails, which clears the image and leaves
				// only the fill showing.
				Bitmap bitmap = GraffitiActivity.loadBitmap(filePath);
				backgroundImage.setBackgroundColor(backgroundColor);
				backgroundImage.setImageBitmap(bitmap);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_undo: {
			// Undo is queued to actionHandler as message 1 rather than run inline.
			Message message = new Message();
			message.what = 1;
			actionHandler.sendMessage(message);
			break;
		}
		case R.id.button_pen: {
			Message message = new Message();
			// Message 4 toggles the tool panel.
			message.what = 4;
			actionHandler.sendMessage(message);
			break;
		}
		case R.id.savebutton: {
			// Saves with the flag set, then closes whether or not a path came back.
			saveScreenshot(true);
			finish();
			break;
		}
		case R.id.sharebutton: {
			try {
				// Saves without the flag; a null or empty path skips sharing and keeps the
				// activity open.
				String screenshotPath = saveScreenshot(false);
				if (!TextUtils.isEmpty(screenshotPath)) {
					File screenshotFile = new File(screenshotPath);
					Uri imageUri;
					if (Build.VERSION.SDK_INT >= 24) {
						imageUri = Uri.parse(MediaStore.Images.Media
								.insertImage(getContentResolver(), screenshotFile.getAbsolutePath(),
										screenshotFile.getName(), null));
					}
					else {
						imageUri = Uri.fromFile(screenshotFile);
					}
					ShareCompat.IntentBuilder
							.from(this)
							.setType("image/*")
							.setChooserTitle(R.string.Commons_Share)
							.setSubject(getString(R.string.screenshot_sharepic))
							.setText(getString(R.string.screenshot_sharepic))
							.setStream(imageUri).startChooser();
					// Finishes only after the chooser has been started, so the share target
					// receives the stream.
					finish();
				}
			} catch (Exception ex) {
				Logger.logThrowableWithTag(TAG, ex);
			}
			break;
		}

		}

		// Takes the last color item whose stored view id equals the clicked id; -1 means the click
		// was not on a color button.
		int colorSelectedIndex = -1;
		for (int i = 0; i < colorItems.size(); i++) {
			if (v.getId() == colorItems.get(i).position) {
				colorSelectedIndex = i;
			}
		}
		if (colorSelectedIndex != -1) {
			for (int i = 0; i < colorItems.size(); i++) {
				colorItems.get(i).imageView.setVisibility(View.INVISIBLE);
			}
			colorItems.get(colorSelectedIndex).imageView
					.setVisibility(View.VISIBLE);
			// Titles are six hex digits, so prefixing # gives a string Color.parseColor accepts.
			// The new color applies from the next stroke, because GraffitiView copies it at
			// touch-down.
			String color = colorItems.get(colorSelectedIndex).title;
			Logger.logWithTag(TAG, colorItems.get(colorSelectedIndex).title
					+ "");
			GraffitiView.strokeColor = Color.parseColor("#" + color);
		} else {
			int penSelectedIndex = -1;
			// Size buttons keep their view id in x and a width offset in y.
			for (int i = 0; i < sizeItems.size(); i++) {
				if (v.getId() == sizeItems.get(i).x) {
					penSelectedIndex = i;
				}
			}
			if (penSelectedIndex != -1) {
				for (int i = 0; i < sizeItems.size(); i++) {
					sizeItems.get(i).button.setBackgroundResource(0);
				}
				sizeItems.get(penSelectedIndex).button
						.setBackgroundResource(R.drawable.gr_brushsizeselectedbg);

				int size = sizeItems.get(penSelectedIndex).y;
				Logger.logWithTag(TAG, size + "");
				// The width is 10 plus the offset: the offsets 15, 10, 5, 0, -5 and -10 give
				// widths 25, 20, 15, 10, 5 and 0.
				GraffitiView.strokeWidth = 10 + size;
				// Remembered so that reopening the tool panel can reapply this width.
				selectedSizeIndex = penSelectedIndex;
			}
		}
	}

	/**
	 * Captures the drawing container, background and strokes together, from its drawing cache and
	 * hands the bitmap to AppUtils.saveScreenshot, returning the path it reports. The cache is
	 * enabled and built on the first call only. The bitmap is then passed to
	 * AppUtils.recycleBitmap.
	 */
	private String saveScreenshot(boolean setAsBackground) {
		if(!drawingContainer.isDrawingCacheEnabled()){
			drawingContainer.setDrawingCacheEnabled(true);
			drawingContainer.buildDrawingCache();
		}
		Bitmap bitmap = drawingContainer.getDrawingCache();
		String screenshotPath = null;
		screenshotPath = AppUtils.saveScreenshot(bitmap, setAsBackground);
		AppUtils.recycleBitmap(bitmap);
		
		return screenshotPath;
	}

	/**
	 * Decodes the whole file at full size. Returns null if the file cannot be opened (the
	 * exception is logged) or if BitmapFactory cannot decode it.
	 */
	private static Bitmap loadBitmap(String filePath) {
		Bitmap result = null;
		File file = new File(filePath);
		try {
			result = BitmapFactory.decodeStream(new FileInputStream(file));
			if (result != null) {
				return result;
			}
		} catch (FileNotFoundException ex) {
			Logger.logThrowableWithTag(TAG, ex);
		}
		return result;
	}

	/**
	 * Runs tool actions by message code: 1 undoes the last stroke, 2 redoes one, 3 hides the panel
	 * and sets a fixed pen, and 4 toggles the panel. It is created on the main thread with the
	 * default looper, so all of this work touches views on that thread.
	 */
	Handler actionHandler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: {
				GraffitiView view = graffitiView;
				// A fresh blank bitmap at the image size replaces the old one, and the remaining
				// strokes are replayed into it. Each stroke keeps its own paint, so colors and
				// widths are preserved.
				view.bitmap = Bitmap.createBitmap(view.width, view.height,
						Bitmap.Config.ARGB_8888);
				view.canvas.setBitmap(view.bitmap);
				int size;
				if (GraffitiView.strokes != null && GraffitiView.strokes.size() > 0) {
					GraffitiView.Stroke lastStroke = GraffitiView.strokes
							.get(GraffitiView.strokes.size() - 1);
					// The removed stroke moves to redoStrokes, where message 2 can restore it;
					// GraffitiView empties that list on the next touch-down.
					GraffitiView.redoStrokes.add(lastStroke);
					GraffitiView.strokes.remove(GraffitiView.strokes.size() - 1);

					// Redraw the remaining strokes onto the fresh bitmap
					for (GraffitiView.Stroke stroke : GraffitiView.strokes) {
						view.canvas.drawPath(stroke.path, stroke.paint);
					}
					view.invalidate();
					size = GraffitiView.strokes.size();
				} else {
					size = -1;
				}
				// With no strokes left, an undo puts the original thumbnail back as the
				// background. The counter reaches 1 and is reset to 0 each time, so every empty
				// undo does this.
				if (size < 0) {
					emptyUndoCount++;
					switch (emptyUndoCount) {
					case 1: {
						backgroundImage.setBackgroundColor(backgroundColor);
						backgroundImage.setImageBitmap(MainActivity.instance.thumbnail);
						emptyUndoCount = 0;
						break;
					}
					}
				}
				break;
			}
			case 2: {
				GraffitiView view = graffitiView;
				// Redo mirrors undo: the last redo stroke moves back onto strokes and all strokes
				// are replayed into a new bitmap. Nothing happens when redoStrokes is empty.
				if (GraffitiView.redoStrokes.size() > 0) {
					view.bitmap = Bitmap.createBitmap(view.width, view.height,
							Bitmap.Config.ARGB_8888);
					view.canvas.setBitmap(view.bitmap);

					if (GraffitiView.redoStrokes != null && GraffitiView.redoStrokes.size() > 0) {
						GraffitiView.Stroke lastStroke = GraffitiView.redoStrokes
								.get(GraffitiView.redoStrokes.size() - 1);
						GraffitiView.strokes.add(lastStroke);
						GraffitiView.redoStrokes.remove(GraffitiView.redoStrokes.size() - 1);

						for (GraffitiView.Stroke stroke : GraffitiView.strokes) {
							view.canvas.drawPath(stroke.path, stroke.paint);
						}
						view.invalidate();
					}
				}
				break;
			}
			case 3:
				if (toolPanel.getVisibility() == View.VISIBLE)
					toolPanel.setVisibility(View.GONE);

				// Fixed pen of width 5, applied regardless of which color and size items are
				// selected.
				GraffitiView.strokeColor = Color.parseColor("#C9DDFE");
				GraffitiView.strokeWidth = 5;
				break;
			case 4:
				// On opening, reapplies the remembered size and the color whose check mark is
				// visible, because message 3 may have overwritten the static pen. Exactly one mark
				// is visible after initToolButtons and after each color click.
				if (toolPanel.getVisibility() == View.GONE) {
					toolPanel.setVisibility(View.VISIBLE);
					GraffitiView.strokeWidth = sizeItems
							.get(selectedSizeIndex).y + 10;

					for (int i = 0; i < colorItems.size(); i++) {
						if (colorItems.get(i).imageView.getVisibility() == View.VISIBLE) {
							GraffitiView.strokeColor = Color
									.parseColor("#"
											+ colorItems.get(i).title);
							break;
						}
					}

				} else {
					toolPanel.setVisibility(View.GONE);
				}
				break;
			}
		}

	};

	/**
	 * Counts undos made with no strokes; the handler resets it before it ever goes past 1.
	 */
	private int emptyUndoCount = 0;

	@Override
	public final void onReachStart() {

	}

	@Override
	public final void onReachEnd() {

	}

	/**
	 * Builds twelve color items, each pairing a button and its check-mark image with a hex color
	 * title and the button's view id. Also builds six size items, each pairing a button with its
	 * id and a width offset. Every item gets this activity as its click listener. Color item 1 and
	 * size item 4 start selected, matching GraffitiView's starting color fe0000 and width 5 (10 +
	 * -5).
	 */
	private void initToolButtons() {

		// Initialize color tool buttons
		selectedColorItem = new ItemViewHolder();
		selectedColorItem.button = (Button) this.findViewById(R.id.button01);
		selectedColorItem.imageView = (ImageView) this
				.findViewById(R.id.imageview01);
		selectedColorItem.title = "140c09";
		selectedColorItem.position = R.id.button01;
		colorItems.add(selectedColorItem);

		selectedColorItem = new ItemViewHolder();
		selectedColorItem.button = (Button) this.findViewById(R.id.button02);
		selectedColorItem.imageView = (ImageView) this
				.findViewById(R.id.imageview02);
		selectedColorItem.title = "fe0000";
		selectedColorItem.position = R.id.button02;
		colorItems.add(selectedColorItem);

		selectedColorItem = new ItemViewHolder();
		selectedColorItem.button = (Button) this.findViewById(R.id.button03);
		selectedColorItem.imageView = (ImageView) this
				.findViewById(R.id.imageview03);
		selectedColorItem.title = "ff00ea";
		selectedColorItem.position = R.id.button03;
		colorItems.add(selectedColorItem);

		selectedColorItem = new ItemViewHolder();
		selectedColorItem.button = (Button) this.findViewById(R.id.button04);
		selectedColorItem.imageView = (ImageView) this
				.findViewById(R.id.imageview04);
		selectedColorItem.title = "011eff";
		selectedColorItem.position = R.id.button04;
		colorItems.add(selectedColorItem);

		selectedColorItem = new ItemViewHolder();
		selectedColorItem.button = (Button) this.findViewById(R.id.button05);
		selectedColorItem.imageView = (ImageView) this
				.findViewById(R.id.imageview05);
		selectedColorItem.title = "00ccff";
		selectedColorItem.position = R.id.button05;
		colorItems.add(selectedColorItem);

		selectedColorItem = new ItemViewHolder();
		selectedColorItem.button = (Button) this.findViewById(R.id.button06);
		selectedColorItem.imageView = (ImageView) this
				.findViewById(R.id.imageview06);
		selectedColorItem.title = "00641c";
		selectedColorItem.position = R.id.button06;
		colorItems.add(selectedColorItem);

		selectedColorItem = new ItemViewHolder();
		selectedColorItem.button = (Button) this.findViewById(R.id.button07);
		selectedColorItem.imageView = (ImageView) this
				.findViewById(R.id.imageview07);
		selectedColorItem.title = "9bff69";
		selectedColorItem.position = R.id.button07;
		colorItems.add(selectedColorItem);

		selectedColorItem = new ItemViewHolder();
		selectedColorItem.button = (Button) this.findViewById(R.id.button08);
		selectedColorItem.imageView = (ImageView) this
				.findViewById(R.id.imageview08);
		selectedColorItem.title = "f0ff00";
		selectedColorItem.position = R.id.button08;
		colorItems.add(selectedColorItem);

		selectedColorItem = new ItemViewHolder();
		selectedColorItem.button = (Button) this.findViewById(R.id.button09);
		selectedColorItem.imageView = (ImageView) this
				.findViewById(R.id.imageview09);
		selectedColorItem.title = "ff9c00";
		selectedColorItem.position = R.id.button09;
		colorItems.add(selectedColorItem);

		selectedColorItem = new ItemViewHolder();
		selectedColorItem.button = (Button) this.findViewById(R.id.button10);
		selectedColorItem.imageView = (ImageView) this
				.findViewById(R.id.imageview10);
		selectedColorItem.title = "ff5090";
		selectedColorItem.position = R.id.button10;
		colorItems.add(selectedColorItem);

		selectedColorItem = new ItemViewHolder();
		selectedColorItem.button = (Button) this.findViewById(R.id.button11);
		selectedColorItem.imageView = (ImageView) this
				.findViewById(R.id.imageview11);
		selectedColorItem.title = "9e9e9e";
		selectedColorItem.position = R.id.button11;
		colorItems.add(selectedColorItem);

		selectedColorItem = new ItemViewHolder();
		selectedColorItem.button = (Button) this.findViewById(R.id.button12);
		selectedColorItem.imageView = (ImageView) this
				.findViewById(R.id.imageview12);
		selectedColorItem.title = "f5f5f5";
		selectedColorItem.position = R.id.button12;
		colorItems.add(selectedColorItem);

		for (int i = 0; i < colorItems.size(); i++) {
			colorItems.get(i).button.setOnClickListener(this);
			colorItems.get(i).imageView.setVisibility(View.INVISIBLE);
		}

		colorItems.get(1).imageView.setVisibility(View.VISIBLE);

		// Initialize pen size tool buttons
		selectedSizeItem = new ButtonInfo();
		selectedSizeItem.button = (Button) this.findViewById(R.id.sizebutton01);
		selectedSizeItem.y = 15;
		selectedSizeItem.x = R.id.sizebutton01;
		sizeItems.add(selectedSizeItem);

		selectedSizeItem = new ButtonInfo();
		selectedSizeItem.button = (Button) this.findViewById(R.id.sizebutton02);
		selectedSizeItem.y = 10;
		selectedSizeItem.x = R.id.sizebutton02;
		sizeItems.add(selectedSizeItem);

		selectedSizeItem = new ButtonInfo();
		selectedSizeItem.button = (Button) this.findViewById(R.id.sizebutton03);
		selectedSizeItem.y = 5;
		selectedSizeItem.x = R.id.sizebutton03;
		sizeItems.add(selectedSizeItem);

		selectedSizeItem = new ButtonInfo();
		selectedSizeItem.button = (Button) this.findViewById(R.id.sizebutton04);
		selectedSizeItem.y = 0;
		selectedSizeItem.x = R.id.sizebutton04;
		sizeItems.add(selectedSizeItem);

		selectedSizeItem = new ButtonInfo();
		selectedSizeItem.button = (Button) this.findViewById(R.id.sizebutton05);
		selectedSizeItem.y = -5;
		selectedSizeItem.x = R.id.sizebutton05;
		sizeItems.add(selectedSizeItem);

		selectedSizeItem = new ButtonInfo();
		selectedSizeItem.button = (Button) this.findViewById(R.id.sizebutton06);
		selectedSizeItem.y = -10;
		selectedSizeItem.x = R.id.sizebutton06;
		sizeItems.add(selectedSizeItem);

		for (int i = 0; i < sizeItems.size(); i++) {
			sizeItems.get(i).button.setOnClickListener(this);
			sizeItems.get(i).button.setBackgroundResource(0);
		}

		sizeItems.get(4).button
				.setBackgroundResource(R.drawable.gr_brushsizeselectedbg);
		selectedSizeIndex = 4;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {

			if (toolPanel.getVisibility() == View.VISIBLE) {
				toolPanel.setVisibility(View.GONE);
				break;
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			CustomDialog.Builder titledBuilder = builder
					.setTitle(R.string.Commons_SaveTitle);
			titledBuilder.message = getString(R.string.Commons_SaveText);
			titledBuilder.setPositiveButton(R.string.Commons_Save,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Same save-and-close path as the save button.
									saveScreenshot(true);
									finish();
								}
							})
					.setNeutralButton(R.string.Commons_DontSave,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							})
					.setNegativeButton(R.string.Commons_Cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			builder.create().show();
		}
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GraffitiView.strokeColor = Color.parseColor("#fe0000");
		GraffitiView.strokeWidth = 5;
	}
}
