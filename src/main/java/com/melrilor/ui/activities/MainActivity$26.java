/*
 * Works out a local file name for a download and then picks one of three follow-up runnables to
 * post to the activity's UI handler, based on the download database and the download directory.
 * The name comes first from a filename= token in Content-Disposition, cut down to its last path
 * segment, and otherwise from HttpHelper.getFileName(url). The MIME type replaces that name with
 * an image name only when the name is empty or has no dot after its first character. An unfinished
 * database record for the same url and name goes to $26$1, a file already on disk goes to $26$2,
 * and every other case goes to $26$3. When checkSdCardMounted returns false, nothing is done.
 */
package com.melrilor.ui.activities;

final class MainActivity$26 implements java.lang.Runnable {

    MainActivity$26(final com.melrilor.ui.activities.MainActivity activity, final java.lang.String contentDisposition, final java.lang.String url, final java.lang.String mimeType) {
        super();
        this.activity = activity;
        this.contentDisposition = contentDisposition;
        this.url = url;
        this.mimeType = mimeType;
        this.skipRefresh = false;
        // The address downloaded: $26$2 and $26$3 pass it as DownloadItem's url under this name.
        this.referer = url;
    }

    // Picks a file name from Content-Disposition, the URL or the MIME type, then resumes or starts the download.
    public final void run() {
        if(com.melrilor.util.AppUtils.checkSdCardMounted(activity)) {
            // The group captures everything after filename= and an optional opening quote, up to
            // the next double quote or the end of the string; for attachment;
            // filename="report.pdf" it yields report.pdf.
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("filename=\\\"?([^\\\"]+)");
            java.util.regex.Matcher matcher = android.text.TextUtils.isEmpty(contentDisposition) ? null : pattern.matcher(contentDisposition);
            // An empty header, a failed match or a base name of . or .. leaves headerFileName null
            // (or empty), so the URL-derived name is used instead.
            String headerFileName = (android.text.TextUtils.isEmpty(contentDisposition) || matcher == null || !matcher.find()) ? null : baseName(matcher.group(1));
            String fileName = android.text.TextUtils.isEmpty(headerFileName) ? com.melrilor.util.HttpHelper.getFileName(url) : headerFileName;
            if(!android.text.TextUtils.isEmpty(mimeType)) {
                label1: {
                    label0: {
                        if(android.text.TextUtils.isEmpty(fileName)) {
                            break label0;
                        }
                        // A name with no dot (index -1) or only a leading dot (index 0, as in
                        // .profile) counts as having no extension and falls through to the MIME
                        // mapping; photo.jpg (index 5) breaks out and keeps its name.
                        if(fileName.indexOf((int)'.') <= 0) {
                            break label0;
                        }
                        break label1;
                    }
                    // The literal imagesave is compared like any MIME value and sends the name
                    // choice to guessImageFileName(url); a MIME type not listed below keeps the
                    // current name, even an empty one.
                    if("imagesave".equals(mimeType)) {
                        fileName = com.melrilor.util.AppUtils.guessImageFileName(url);
                    } else if("image/jpeg".equals(mimeType) || "application/x-jpg".equals(mimeType)) {
                        // Each listed image type gives the current timestamp plus a matching
                        // extension, so image/jpeg or application/x-jpg becomes "<timestamp>.jpg".
                        fileName = new StringBuilder().append(com.melrilor.util.TimeUtils.timestamp()).append(".jpg").toString();
                    } else if("image/png".equals(mimeType)) {
                        fileName = new StringBuilder().append(com.melrilor.util.TimeUtils.timestamp()).append(".png").toString();
                    } else if("image/gif".equals(mimeType)) {
                        fileName = new StringBuilder().append(com.melrilor.util.TimeUtils.timestamp()).append(".gif").toString();
                    } else if("image/tiff".equals(mimeType)) {
                        fileName = new StringBuilder().append(com.melrilor.util.TimeUtils.timestamp()).append(".tif").toString();
                    } else if("image/vnd.wap.wbmp".equals(mimeType)) {
                        fileName = new StringBuilder().append(com.melrilor.util.TimeUtils.timestamp()).append(".wbmp").toString();
                    } else if("image/x-icon".equals(mimeType)) {
                        fileName = new StringBuilder().append(com.melrilor.util.TimeUtils.timestamp()).append(".ico").toString();
                    } else if("application/x-bmp".equals(mimeType)) {
                        fileName = new StringBuilder().append(com.melrilor.util.TimeUtils.timestamp()).append(".bmp").toString();
                    }
                }
            }
            com.melrilor.entity.DownloadItem item = null;
            {
                try {
                    // The lookup is keyed by both url and the chosen name; if it throws, item
                    // stays null and the code falls through to the file-on-disk check.
                    item = com.melrilor.model.DownloadDatabase.getInstance(activity).getDownloadItem(url, fileName);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // A finished record is treated the same as no record, so the download-directory
                // check decides.
                if(item != null && !item.isFinish()) {
                    activity.uiHandler.post(new com.melrilor.ui.activities.MainActivity$26$1(this, item));
                } else {
                    // The target path is the download directory, the platform separator and the
                    // chosen name.
                    String filePath = new StringBuilder().append(com.melrilor.util.FileUtils.getDownloadDir().toString()).append(java.io.File.separator).append(fileName).toString();
                    if(com.melrilor.util.FileUtils.fileExists(filePath)) {
                        activity.uiHandler.post(new com.melrilor.ui.activities.MainActivity$26$2(this, filePath, fileName));
                    } else {
                        activity.uiHandler.post(new com.melrilor.ui.activities.MainActivity$26$3(this, fileName, filePath, fileName));
                    }
                }
            }
        }
    }

    /**
     * File.getName keeps only the text after the last separator, so ../../x.apk becomes x.apk; .
     * and .. are rejected as null, and an empty input comes back empty, so run falls back to the
     * URL name in both cases.
     */
    private static String baseName(String name) {
        if(name == null) {
            return null;
        }
        String base = new java.io.File(name).getName();
        return (".".equals(base) || "..".equals(base)) ? null : base;
    }

    final com.melrilor.ui.activities.MainActivity activity;
    final String contentDisposition;
    final String url;
    final String mimeType;
    /**
     * Set to false by the constructor and never changed afterwards.
     */
    final boolean skipRefresh;
    final String referer;
}
