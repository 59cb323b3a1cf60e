/*
 * Downloads one URL in the background to a file whose location comes from the callback's path and
 * name. It reports percent progress, success with the file, or failure through FileCallBackls.
 * doInBackground copies the response in 1 KB chunks and publishes a percentage after each one;
 * onProgressUpdate and onPostExecute pass these to the callback on the main thread.
 */
package com.melrilor.ui.activities;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownLoadLS extends AsyncTask<String, Integer, File>
{

  private FileCallBackls fileCallBackls;

  public DownLoadLS(FileCallBackls fileCallBackls)
  {
    this.fileCallBackls = fileCallBackls;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
  }

  @Override
  protected File doInBackground(String... strings)
  {
    File file = null;
    try
    {
      // Only the first argument given to execute is used.
      URL url = new URL(strings[0]);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      long fileLength = conn.getContentLength();
      BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
      // Path and name are joined as they are, so getPath must end with a separator for the file to
      // land inside that directory.
      file = new File(fileCallBackls.getPath() + fileCallBackls.getName());
      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
      byte[] buffer = new byte[1024];
      long len = 0;
      int offset = -1;
      while ((offset = (bis.read(buffer))) != -1)
      {
        bos.write(buffer, 0, offset);
        bos.flush();
        len += offset;
        // The division is done as double so it does not truncate to zero before the end. For
        // example, with fileLength 2048 and 1024 bytes read, 1024 / 2048.0 * 100 gives 50.
        int progress = (int) ((len / (double) fileLength) * 100);
        publishProgress(progress);
      }
      bos.close();
      bis.close();

    } catch (Exception e)
    {
      e.printStackTrace();
      // A null result makes onPostExecute report the failure on the main thread.
      file = null;
    }
    return file;
  }

  @Override
  protected void onProgressUpdate(Integer... values)
  {
    super.onProgressUpdate(values);
    // Only the first value is passed on; each publishProgress call sends exactly one.
    fileCallBackls.onDownloading(values[0]);

  }

  @Override
  protected void onPostExecute(File file)
  {
    super.onPostExecute(file);
    // A null file means the download failed or never created one.
    if (file != null)
    {
      fileCallBackls.onSuccess(file);
    } else
    {
      notifyFailure();
    }

  }

  /**
   * Posts the failure callback to the main looper, so it runs on a later pass of the main thread's
   * queue after onPostExecute returns.
   */
  private void notifyFailure()
  {
    // 在主线程回调
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable()
    {

      @Override
      public void run()
      {
        fileCallBackls.onDownloadFailed();
      }
    });
  }
}
