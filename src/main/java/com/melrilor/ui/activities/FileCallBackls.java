package com.melrilor.ui.activities;

import java.io.File;

/**
 * Callback of DownLoadLS: where the file goes (a folder path ending with a separator, and a file
 * name) and what happens as it downloads.
 */
public abstract class FileCallBackls {
    private final String path;
    private final String name;

    public FileCallBackls(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public abstract void onSuccess(File file);

    public abstract void onDownloading(int progress);

    public abstract void onDownloadFailed();
}
