/*
 * A RelativeLayout menu of actions for one path: open, delete, rename, properties, and send for
 * files only. Each tap performs its action, mostly through the FileOperateListener, and then calls
 * onOperationDone. Deletion waits for a VoiceCleanDialog confirmation, runs through
 * AppUtils.submitTask and posts its outcome back on handler. There it shows a toast and reopens
 * the parent directory. Renaming collects the new name with a RenameDialog and renames the file
 * within its parent directory.
 */
package com.melrilor.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;

import java.io.File;

public final class FileOperateView extends RelativeLayout implements View.OnClickListener {

    public String path = null;
    private Context context;
    private FileOperateListener listener;
    /**
     * Created on the constructing thread; delete results are posted back to it to show toasts and
     * refresh the listing.
     */
    private Handler handler = new Handler();

    public FileOperateView(Context context, String path, FileOperateListener listener) {
        super(context);
        this.path = path;
        this.context = context;
        this.listener = listener;
        // -2 is WRAP_CONTENT for both width and height.
        addView(getView(), -2, -2);
    }

    protected final View getView() {

        View menuView = LayoutInflater.from(context).inflate(R.layout.file_operate_dialog, null);
        menuView.findViewById(R.id.open_file).setOnClickListener(this);
        menuView.findViewById(R.id.delete_file).setOnClickListener(this);
        menuView.findViewById(R.id.rename_file).setOnClickListener(this);
        menuView.findViewById(R.id.file_property).setOnClickListener(this);
        View send = menuView.findViewById(R.id.send_file);
        // Directories cannot be sent, so their send button is hidden and gets no click listener.
        if (new File(path).isDirectory()) {
            send.setVisibility(View.GONE);
        } else {
            send.setVisibility(View.VISIBLE);
            send.setOnClickListener(this);
        }
        return menuView;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_file:
                if (new File(path).isDirectory()) {
                    listener.openDirectory(path);
                } else {
                    listener.openFile(path);
                }
                break;
            case R.id.delete_file:
                final File file = new File(path);
                // The confirmation text differs for directories and files.
                int resId = file.isDirectory() ? R.string.Commons_Notice_Delete_Dir
                        : R.string.Commons_Notice_Delete;

                new VoiceCleanDialog(context, new VoiceCleanDialog.OnCleanConfirmListener() {
                    @Override
                    public final void onCleanConfirmed() {
                        // Deletion runs through AppUtils.submitTask, and only the result check
                        // comes back through handler.
                        AppUtils.submitTask(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    FileUtils.deleteFile(file);
                                    handler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            // Success is judged by whether the path still exists
                                            // after deleteFile.
                                            if (file.exists()) {
                                                Toast.makeText(context, R.string.Commons_Notice_Delete_Fail,
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                // For a deleted .apk, any install dialog tied to
                                                // that path is dismissed.
                                                if (!TextUtils.isEmpty(path) && path.endsWith(".apk")) {
                                                    AppUtils.dismissInstallDialog(path);
                                                }
                                                Toast.makeText(context, R.string.Commons_Notice_Delete_Success,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                            // The parent directory is reopened after both success
                                            // and failure, so the listing shows the current state.
                                            listener.openDirectory(file.getParent());
                                        }
                                    });
                                } catch (Exception e) {
                                    Logger.logThrowable(e);
                                }
                            }
                        });


                    }
                }, resId).show();
                break;
            case R.id.rename_file:
                final File sourceFile = new File(path);
                new RenameDialog(context, sourceFile, new RenameDialog.OnRenameListener() {
                    @Override
                    public final void onNewNameEntered(String name) {
                        try {
                            if (!TextUtils.isEmpty(name)) {
                                // Surrounding spaces are removed, and a name that is blank after
                                // trimming does nothing.
                                String pureName = name.toString().trim();
                                if (!TextUtils.isEmpty(pureName)) {
                                    if (!TextUtils.isEmpty(path) && path.endsWith(".apk")) {
                                        AppUtils.dismissInstallDialog(path);
                                    }
                                    // The target stays in the source's parent directory; for
                                    // example, /a/b.txt renamed to c.txt becomes /a/c.txt.
                                    String dir = sourceFile.getParentFile().getAbsolutePath();
                                    File destFile = new File(dir + File.separator + pureName);
                                    sourceFile.renameTo(destFile);
                                    listener.openDirectory(dir);
                                    Toast.makeText(context, context.getString(R.string.Commons_Ok), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }).show();
                break;
            case R.id.send_file:
                AppUtils.shareFile(context, new File(path));
                break;
            case R.id.file_property:
                new FileInfoDialog(context, path).show();
                break;
        } // end switch

        // Runs after every branch. For delete and rename this happens as soon as the dialog is
        // shown, before the user confirms.
        if (null != listener) {
            listener.onOperationDone();
        }
    }

    public interface FileOperateListener {
        void onOperationDone();

        void openDirectory(String path);

        void openFile(String path);
    }
}
