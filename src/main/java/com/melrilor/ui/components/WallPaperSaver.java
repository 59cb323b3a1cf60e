/*
 * Downloads one wallpaper on a worker thread, stores a screen-width copy and makes it the selected
 * wallpaper. The static JsBridge.wallpaperLoading flag makes a run return at once while another is
 * in progress. Every path after setting it sends WallPaperHandler message 1 or 2, which clear it.
 * Message 0 goes first to enable MainActivity's download state.
 */
package com.melrilor.ui.components;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.melrilor.model.DbAdapter;
import com.melrilor.model.items.WallPaperItem;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.ConvertUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

final class WallPaperSaver implements Runnable {
	final JSONObject json;
	final JsBridge bridge;
	private Handler handler;

	WallPaperSaver(JsBridge bridge,JSONObject dJson) {
		this.bridge = bridge;
		this.json = dJson;
		handler = new WallPaperHandler(this);
	}

	@Override
	public final void run() {
		if(!JsBridge.wallpaperLoading){
		JsBridge.wallpaperLoading = true;
		try {

			handler.sendEmptyMessage(0);

			String imgUrl = json.getString("url");
			Bitmap image = AppUtils.loadBitmap(imgUrl);
			String cachePath = AppUtils.getDiskCachePath(imgUrl);
			if(new File(cachePath).exists()){
				String dirPath = bridge.context.getFilesDir().getParentFile().getPath()
						+ "/wallpaper/";
				FileUtils.ensureDir(dirPath,true);

				// The copy is named by FileUtils.getFileKey of the cache path and saved as JPEG,
				// scaled down to screen width as in saveImageToLocal.
				String newPath = FileUtils.getFileKey(cachePath);
				int oriWidth = image.getWidth();
				if(oriWidth>MainActivity.sScreenWidth){
					float s = (float)MainActivity.sScreenWidth/oriWidth;
					image = AppUtils.scaleBitmap(image,s,s);
				}
				FileUtils.saveBitmap(dirPath+newPath, image,Bitmap.CompressFormat.JPEG);
				// The item keeps the bitmap reloaded from the cache file, while its path points to
				// the scaled copy.
				image = ConvertUtils.loadBitmapFile(cachePath);
				WallPaperItem item = new WallPaperItem(json.getLong("id"),2,json.getString("name"),image,
							dirPath+newPath,json.getString("url"),false,new Date().getTime());

				if(bridge.wallpaperDb==null){
					bridge.wallpaperDb = new DbAdapter(bridge.context);
				}
				bridge.wallpaperDb.open();

				// The item is added with type 2 only if missing. Every selection is then cleared
				// before this one is selected, leaving it the only selected wallpaper.
				if(!bridge.wallpaperDb.hasWallpaper(item.id,item.type))
					bridge.wallpaperDb.addWallpaper(item);

				//设为当前壁纸
				bridge.wallpaperDb.clearSelection();
				bridge.wallpaperDb.selectWallpaper(item.id,item.type);
				bridge.wallpaperDb.helper.close();

				Message noticeMsg = Message.obtain();
				noticeMsg.what = 1;
				noticeMsg.obj = item;
				handler.sendMessageDelayed(noticeMsg, 100);
			}else{
				handler.sendEmptyMessageDelayed(2, 100);
			}

		} catch (Exception e) {
			Logger.logThrowableWithTag(JsBridge.logTag, e);
			handler.sendEmptyMessageDelayed(2, 100);
		}
		}
	}
}
