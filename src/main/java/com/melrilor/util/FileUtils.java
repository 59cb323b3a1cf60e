package com.melrilor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.android.smbrowser52.R;
import com.melrilor.HHApp;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's folders and file helpers. Shared files (downloads, audio, images, the app center's
 * data) live under <external storage>/webbrowser, the folder JsBridge's file calls use; the card
 * files live in the app's private files folder.
 */
public final class FileUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private FileUtils() {
    }

    // ---- folders ----

    public static File getRootDir() {
        return dir(new File(Environment.getExternalStorageDirectory(), "webbrowser"));
    }

    public static String getAppDirPath() {
        return getRootDir().getAbsolutePath();
    }

    public static File getDownloadDirectory() {
        return dir(new File(getRootDir(), "downloads"));
    }

    public static File getDownloadDir() {
        return getDownloadDirectory();
    }

    /** Downloaded packages go with the other downloads, where the app center looks for them. */
    public static File getApkDir() {
        return getDownloadDirectory();
    }

    public static String getAudioDir() {
        return dir(new File(getRootDir(), "audio")).getAbsolutePath();
    }

    public static String getImageDir() {
        return dir(new File(getRootDir(), "images")).getAbsolutePath();
    }

    /** Saved objects such as the app center's praise states. */
    public static File getStorageDir() {
        return dir(new File(getRootDir(), "data"));
    }

    /** The app center's lists (RECOMMEND, NEW, HOT, ...). */
    public static String getAppDataDir() {
        return dir(new File(getStorageDir(), "appdata")).getAbsolutePath();
    }

    public static String getItemDataDir() {
        return getAppDataDir();
    }

    // ---- files of the private files folder (cards) ----

    public static File getFile(String name) {
        return new File(HHApp.getInstance().getFilesDir(), name);
    }

    public static String getFilePath(String name) {
        return getFile(name).getAbsolutePath();
    }

    public static String getCardPath(String name) {
        return getFilePath(name);
    }

    public static String getDataFile(String name) {
        return getFilePath(name);
    }

    private static File dir(File dir) {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    // ---- checks and folder creation ----

    /** Whether path exists; with create, a missing path is made as a folder (with parents). */
    public static boolean checkExists(String path, boolean create) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return create && file.mkdirs();
    }

    /** Makes the folder if missing, with its parents when withParents, and tells if it exists. */
    public static boolean ensureDir(String path, boolean withParents) {
        File file = new File(path);
        if (file.isDirectory()) {
            return true;
        }
        return withParents ? file.mkdirs() : file.mkdir();
    }

    public static boolean ensureDirectory(String path, boolean withParents) {
        return ensureDir(path, withParents);
    }

    public static boolean createDir(String path, boolean withParents) {
        return ensureDir(path, withParents);
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }

    /** A non-empty file; with checkExpired it must also be less than a day old. */
    public static boolean isFileValid(String path, boolean checkExpired) {
        File file = new File(path);
        if (!file.isFile() || file.length() <= 0) {
            return false;
        }
        return !checkExpired || System.currentTimeMillis() - file.lastModified() < DAY_MILLIS;
    }

    // ---- names ----

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** The name a cached file is kept under when copied: its cache key, the cache file's name. */
    public static String getFileKey(String cachePath) {
        return getFileName(cachePath);
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(dot + 1).toLowerCase(Locale.ENGLISH));
        }
        return type == null ? "*/*" : type;
    }

    /** The list icon of a file by its type. */
    public static int getFileIcon(File file) {
        if (file.isDirectory()) {
            return R.drawable.ic_file_type_dir;
        }
        String type = getMimeType(file);
        if (type.startsWith("image/")) {
            return R.drawable.ic_voice_images;
        }
        if (type.startsWith("video/")) {
            return R.drawable.default_video_poster;
        }
        if ("application/vnd.android.package-archive".equals(type)) {
            return R.drawable.ic_app_center_installed;
        }
        return R.drawable.fav_icn_unknown;
    }

    // ---- listing ----

    /** Sorts by 0 name, 1 size, 2 modification time or 3 type (extension); folders first. */
    public static void sortFiles(File[] files, final int order, final boolean ascending) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                int c;
                switch (order) {
                    case 1:
                        c = Long.compare(a.length(), b.length());
                        break;
                    case 2:
                        c = Long.compare(a.lastModified(), b.lastModified());
                        break;
                    case 3:
                        c = extension(a).compareTo(extension(b));
                        break;
                    default:
                        c = 0;
                }
                if (c == 0) {
                    c = a.getName().compareToIgnoreCase(b.getName());
                }
                return ascending ? c : -c;
            }
        });
    }

    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    /** How many entries of the folder the filter accepts (all when it is null). */
    public static String countChildren(File dir, FileFilter filter) {
        File[] children = filter == null ? dir.listFiles() : dir.listFiles(filter);
        return String.valueOf(children == null ? 0 : children.length);
    }

    /** {total size in bytes, number of files} of a file or of everything under a folder. */
    public static float[] getFileStats(File file) {
        float[] stats = new float[2];
        addStats(file, stats);
        return stats;
    }

    private static void addStats(File file, float[] stats) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addStats(child, stats);
                }
            }
        } else if (file.exists()) {
            stats[0] += file.length();
            stats[1] += 1;
        }
    }

    // ---- deleting ----

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    // ---- bitmaps and media ----

    public static boolean saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format) {
        return saveBitmap(path, bitmap, format, 100);
    }

    public static boolean saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /** Decodes the image behind a content or file URI; with inJustDecodeBounds only its size. */
    public static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** Lets the media store index a new file, so galleries and players see it. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    // ---- saved objects ----

    /** The object serialized in the stream; a class that is not known counts as a read failure. */
    public static Object readObject(InputStream in) throws IOException {
        ObjectInputStream ois = new ObjectInputStream(in);
        try {
            return ois.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        } finally {
            ois.close();
        }
    }

    private static void writeObject(Object object, File file) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(object);
        } finally {
            out.close();
        }
    }

    /** The object saved under name in dir, or null when there is none. */
    public static Object loadObject(File dir, String name) throws IOException {
        File file = new File(dir, name);
        return file.isFile() ? readObject(new FileInputStream(file)) : null;
    }

    public static void saveObject(Map<?, ?> map, File dir, String name) throws IOException {
        writeObject(map, new File(dir, name));
    }

    public static Object readList(String dir, String name) throws IOException {
        return loadObject(new File(dir), name);
    }

    public static void writeList(List<?> list, String dir, String name) throws IOException {
        writeObject(list, new File(dir, name));
    }

    public static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do with a stream that fails to close
            }
        }
    }
}
