/*
 * Keeps images in a file cache on external storage, with one file per URL. Each file name is a
 * hash of the URL, an extension guessed from the URL text, and a ".cach" suffix. getCachePath,
 * loadCachedBitmap and saveBitmap all build the same path: the root from getCacheRoot, an optional
 * subfolder, then buildCacheFileName. So a file saved under a URL and folder pair is found again
 * by that same pair. A successful load refreshes the file's modified time. Constructing an
 * instance deletes the least recently modified cache files in the root when they pass 10 MB or
 * free space falls under 10 MB.
 */
package com.melrilor.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * 图片缓存类
 * 负责同步SDCARD卡上图片，进行缓存
 *
 */
public final class BitmapDiskCache {

	/**
	 * Read once at class load. Below SDK 11, cached files decode as ARGB_4444, which uses two
	 * bytes per pixel instead of four.
	 */
	private static final boolean isLegacySdk = Build.VERSION.SDK_INT < 11;

	public BitmapDiskCache() {
		// Only the root folder's direct entries are visited, so files inside cacheDirName
		// subfolders are not trimmed here.
		trimCache(getCacheRoot());
	}

	/**
	 * 载入缓存图片
	 *
	 * @param url	图片URL
	 * @param cacheDirName	缓存文件夹名称
	 * @return 返回已经缓存好的图片，如果不存在，则返回null
	 */
	public static Bitmap loadCachedBitmap(final String url, final String cacheDirName) {
		// The layout root/[cacheDirName/]name must match saveBitmap and getCachePath. An empty or
		// null cacheDirName means the root itself.
		String cacheFileName = null;
		if (TextUtils.isEmpty(cacheDirName)) {
			cacheFileName = getCacheRoot() + File.separator
					+ buildCacheFileName(url);
		} else {
			cacheFileName = getCacheRoot() + File.separator + cacheDirName + File.separator
					+ buildCacheFileName(url);
		}
		File cacheFile = new File(cacheFileName);

		if (cacheFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(cacheFileName,
					new BitmapFactory.Options() {
						{
							inPreferredConfig = isLegacySdk ? Bitmap.Config.ARGB_4444
									: Bitmap.Config.ARGB_8888;
						}
					});
			if (null != bitmap) {
				// Touching the file on each hit turns its modified time into a last-used time,
				// which trimCache sorts on to delete the oldest first.
				new File(cacheFileName)
						.setLastModified(System.currentTimeMillis());
				return bitmap;
			}
			// A file that exists but does not decode is deleted, so the next call misses and the
			// caller can fetch and save again.
			cacheFile.delete();
		}
		return null;
	}

	/**
	 * 保存图片到SD卡上进行缓存
	 *
	 * @param bitmap 图片对象
	 * @param url 图片从何而来
	 * @param cacheDirName 缓存文件夹名称
	 */
	public static void saveBitmap(final Bitmap bitmap, final String url, final String cacheDirName) {
		if (null == bitmap) {
			return;
		}
		String realSdcardpath = getCacheRoot();

		long freeMBSize = getFreeSpaceMb();
		// getFreeSpaceMb truncates to whole MB, so 9.9 MB free counts as 9 and the save is
		// skipped.
		if (10L > freeMBSize) {
			// 磁盘剩余空间少于10M，不缓存图片
			return;
		}

		OutputStream out = null;
		try {
			String fileName = buildCacheFileName(url);
			String path = null;
			if (TextUtils.isEmpty(cacheDirName)) {
				path = realSdcardpath;
			} else {
				path = realSdcardpath + File.separator + cacheDirName;
			}
			File dir = new File(path);
			if (!dir.exists()) {
				// mkdirs creates the root and the subfolder together. If it fails, createNewFile
				// or FileOutputStream throws, and the catch below logs it.
				dir.mkdirs();
			}
			File cachefile = new File(path + File.separator + fileName);
			// An existing file is kept, then truncated and overwritten by the FileOutputStream.
			cachefile.createNewFile();

			out = new FileOutputStream(cachefile);

			// The format comes from the URL text, not the bitmap: a URL containing "png" anywhere,
			// in any case, is written as PNG, and every other URL as JPEG at quality 100.
			if (url.toLowerCase(Locale.ENGLISH).indexOf("png") >= 0) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}

			out.flush();
			out.close();

		} catch (Throwable e) {
			// Throwable is caught, so any failure, including OutOfMemoryError inside compress, is
			// logged rather than propagated. A file left incomplete fails to decode later, and
			// loadCachedBitmap then deletes it.
			Logger.logThrowable(e);
		} finally {
			// out is closed again even after the close above. Closing an already closed
			// FileOutputStream has no effect.
			if (null != out)
				try {
					out.close();
				} catch (IOException e) {
					Logger.logThrowable(e);
				}
		}
	}

	/**
	 * 获取指定图片的缓存位置
	 *
	 * @param url 图片从何而来
	 * @param cacheDirName 缓存文件夹名称
	 * @return 文件路径
	 */
	public static String getCachePath(final String url, final String cacheDirName) {
		// Returns where saveBitmap writes and loadCachedBitmap reads, whether or not the file
		// exists yet.
		if (TextUtils.isEmpty(cacheDirName)) {
			return getCacheRoot() + File.separator
					+ buildCacheFileName(url);
		} else {
			return getCacheRoot() + File.separator + cacheDirName + File.separator
					+ buildCacheFileName(url);
		}
	}

	/**
	 * 清除最旧的图片
	 *
	 * @param cachePath 缓存目录
	 * @return 缓存目录无法列出或剩余空间大于10M时返回true
	 */
	private boolean trimCache(String cachePath) {
		String cacheDirName = null;
		String tempPath = cachePath;
		if (!TextUtils.isEmpty(cacheDirName)) {
			tempPath = tempPath + File.separator + cacheDirName;
		}

		// listFiles returns null when the folder is missing or unreadable, which is treated as
		// nothing to trim.
		File[] files = new File(tempPath).listFiles();
		if (null == files) {
			return true;
		}

		String storageState = Environment.getExternalStorageState();
		// Nothing is measured or deleted unless external storage is mounted. Otherwise the method
		// returns false.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			// Only names containing ".cach" count toward the size. For example, three 4 MB cache
			// files total 12 MB, which is above the 10485760-byte limit, so deletion starts.
			int dirTotalSize = 0;
			for (int i = 0; i < files.length; i++) {
				if (!files[i].getName().contains(".cach")) {
					continue;
				}
				dirTotalSize += files[i].length();
			}
			if (dirTotalSize > 10485760
					|| 10L > getFreeSpaceMb()) { // 10MB = 10*1024*1024
				// The count is 40% of all entries plus one, truncated: 12 entries give (int)(4.8 +
				// 1) = 5. Non-cache entries that land in the first slots are skipped but still use
				// up the count.
				int removeCount = (int) (((double) 0.4) * files.length + 1); // 删除超过文件大小的指定百分比，还有剩余磁盘空间小于10M的时候也删除
				// Sorted ascending by lastModified, so the least recently loaded or saved files
				// come first.
				Arrays.sort(files, new LastModifiedComparator());
				for (int i = 0; i < removeCount && i < files.length; i++) {
					if (!files[i].getName().contains(".cach")) {
						continue;
					}
					files[i].delete();
				}
			}
			// Free space is re-read after deletion. True means more than 10 MB is now free, so
			// exactly 10 MB gives false.
			if (getFreeSpaceMb() > 10L) {
				return true;
			}
		}
		return false;
	}

	@SuppressLint("NewApi")
	private static long getFreeSpaceMb() {
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		double freeMBSize;
		// API 18 added the long getters. On older versions the int getters are multiplied in
		// double, so a large volume cannot overflow int.
		if (Build.VERSION.SDK_INT >= 18) {
			// use new API
			freeMBSize = (fs.getBlockSizeLong() * (double) fs.getAvailableBlocksLong() / 1048576.0);
		} else {
			// use deprecated old API
			freeMBSize = (fs.getAvailableBlocks() * (double) fs.getBlockSize() / 1048576.0);
		}
		// The cast truncates, so 10.99 MB becomes 10.
		return (long) freeMBSize;// Mib is 1048576
	}

	/**
	 * 使用图片的url做MD5运算得到缓存文件的名称
	 *
	 * @param imageUrl 图片url
	 * @return MD5值，作为缓存文件名
	 */
	private static String buildCacheFileName(final String imageUrl) {
		// The checks run in order, so "jpg" or "jpeg" wins over "png". "wbmp" must be tested
		// before "bmp" because any URL containing "wbmp" also contains "bmp". A URL matching none,
		// or an empty URL, gets only the hash plus ".cach".
		String fileExt = "";
		if (!TextUtils.isEmpty(imageUrl)) {
			String tmpUrl = imageUrl.toLowerCase(Locale.ENGLISH);

			if (tmpUrl.indexOf("jpg") >= 0 || tmpUrl.indexOf("jpeg") >= 0) {
				fileExt = ".jpg";
			} else if (tmpUrl.indexOf("png") >= 0) {
				fileExt = ".png";
			} else if (tmpUrl.indexOf("gif") >= 0) {
				fileExt = ".gif";
			} else if (tmpUrl.indexOf("wbmp") >= 0) {
				fileExt = ".wbmp";
			} else if (tmpUrl.indexOf("bmp") >= 0) {
				fileExt = ".bmp";
			}
		}

		// Every cache file name ends in ".cach", and trimCache filters on that suffix.
		return ClipboardUtils.md5(imageUrl) + fileExt + ".cach";
	}

	@SuppressWarnings("rawtypes")
	private final class LastModifiedComparator implements Comparator {
		@Override
		public final int compare(Object a, Object b) {
			return ((File) a).lastModified() > ((File) b).lastModified() ? 1
					: ((File) a).lastModified() == ((File) b).lastModified() ? 0
							: -1;
		}
	}

	/**
	 * 获取图片缓存的根路径
	 *
	 * @return 缓存的根路径
	 */
	private static String getCacheRoot() {
		File cacheFile = null;
		String storageState = Environment.getExternalStorageState();
		// Mount state is read on every call, so the root can change between calls when storage is
		// mounted or removed.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			cacheFile = Environment.getExternalStorageDirectory();
		}

		String cacheRoot = "";
		if (null != cacheFile) {
			cacheRoot = cacheFile.getAbsolutePath();
		}
		// When external storage is not mounted, this returns "/melrilor/data/imgcache" with
		// no storage directory in front.
		cacheRoot += "/melrilor/data/imgcache";
		return cacheRoot;
	}
}
