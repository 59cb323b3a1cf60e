/*
 * Downloads one byte range of a file into a shared local file and reports progress. run waits
 * threadId×500 ms, requests bytes from startPos plus completed size up to endPos, and writes them
 * at the same offset, so a resumed block continues where it stopped. Progress is saved to
 * DownloadDatabase and reported as message 2 in batches, and as message 1002 every few seconds. On
 * an error it sets state 6 and sends message 6. The finally block always removes the task's queue
 * key from UniqueStringQueue, which DownloadManager.FinishChecker watches.
 */
package com.melrilor.ui.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melrilor.entity.DownloadInfoTask;
import com.melrilor.model.DownloadDatabase;
import com.melrilor.util.FileUtils;
import com.melrilor.util.HttpHelper;
import com.melrilor.util.Logger;
import com.melrilor.util.UniqueStringQueue;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public final class DownloadTask extends Thread {
	Context context;
	private Handler handler;
	private DownloadInfoTask task;
	private String queueKey;
	// set to 3 or 4 to stop the transfer
	int	 state = 2;
	
	public DownloadTask(Context context, DownloadInfoTask task, Handler handler,String queueKey) {
		this.context = context;
		this.task = task;
		this.handler = handler;
		this.queueKey = queueKey;
	}

	@Override
	public final void run() {
		if (task == null) {
			return;
		}
		String urlKey = task.getUrl();
		HttpURLConnection conn = null;
		RandomAccessFile randFile = null;
		InputStream in = null;
		try {
			// Staggers start-up between blocks; for example, threadId 2 waits 1000 ms before
			// connecting.
			Thread.sleep(task.getThreadId() * 500);
			int startPos = task.getStartPos();
			int endPos = task.getEndPos();

			int compeleteSize = task.getCompeleteSize();
			conn = HttpHelper.openConnection2(urlKey);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept-Encoding", "identity");
			// For example, startPos 0, completed 4096 and endPos 99999 give "bytes=4096-99999";
			// "identity" asks for an uncompressed body, so the bytes read match the bytes written.
			conn.setRequestProperty("Range","bytes=" + (startPos + compeleteSize) + "-" + endPos);
			// Mode "rwd" makes each content write reach the storage device synchronously.
			randFile = new RandomAccessFile(task.getLocalFullPath(), "rwd");
			randFile.seek(startPos + compeleteSize);
			in = conn.getInputStream();

			byte[] buffer = new byte[4096];
			int len = 0;
			// Per-thread offsets spread out saves and messages; threadId 2 gives 700 ms and 2900
			// ms.
			int interval = 600 + (task.getThreadId() * 50);
			int interval2 = 2800 + (task.getThreadId() * 50);
			int blockSize = endPos - startPos;                                      //总长度
			long timeOfLastSaveDatabase = System.currentTimeMillis();
			long timeOfLastSendMsg = System.currentTimeMillis();
			int saveSize = compeleteSize;
			int savedDataSize = 0;
			int hasDownloadSize = 0;
			long currentTime = System.currentTimeMillis();

			while (((len = in.read(buffer)) != -1)) {
				randFile.write(buffer, 0, len);
				
				compeleteSize += len;
				savedDataSize += len;
				hasDownloadSize += len;
				
				currentTime = System.currentTimeMillis();

				// update the database once 128KB are unsaved and the save interval has passed
				if (((compeleteSize - saveSize) >= 128 * 1024 && currentTime - timeOfLastSaveDatabase > interval) ) {

					DownloadDatabase.getInstance(context).updateThreadProgress(task.getThreadId(), compeleteSize, urlKey);
					DownloadDatabase.getInstance(context).updateCompleteSize(urlKey, savedDataSize);
					timeOfLastSaveDatabase = currentTime;
					Message msg2 = Message.obtain();

					msg2.what = 2;
					msg2.obj = urlKey;
					// arg1 holds the bytes saved since the previous save, so the receiver must add
					// them up.
					msg2.arg1 = savedDataSize;
					handler.sendMessage(msg2);
					savedDataSize = 0;
				    saveSize = compeleteSize;
				}
				// Message 1002 reports bytes read since the previous 1002 message, independently
				// of database saves.
				if (currentTime - timeOfLastSendMsg > interval2) {

					Message msg = Message.obtain();
					msg.what = 1002;
					msg.obj = urlKey;
					msg.arg1 = hasDownloadSize;
					handler.sendMessage(msg);
					hasDownloadSize = 0;
					timeOfLastSendMsg = currentTime;
				}				
				if(state == 3 || state == 4){ break;}
				
				// The loop stops once the block's expected length is reached, even if the stream
				// has more data.
				if (compeleteSize >= blockSize) {               //下载完毕.
					break;
				}
			}
			
			// Saves any bytes read since the last save, whether the loop ended at end of stream,
			// on pause or on completion.
			if(saveSize < compeleteSize){
				DownloadDatabase.getInstance(context).updateThreadProgress(task.getThreadId(), compeleteSize, urlKey);
				DownloadDatabase.getInstance(context).updateCompleteSize(urlKey, savedDataSize);
				Message msg2 = Message.obtain();

				msg2.what = 2;
				msg2.obj = urlKey;
				msg2.arg1 = savedDataSize;
				handler.sendMessage(msg2);
			}
			
			System.gc();
			
		} catch (Exception e) {
			Logger.logThrowable(e);
			// A failure in any one block sets state 6 for the whole URL.
			DownloadDatabase.getInstance(context).setState(urlKey, 6);  
			Message msg = Message.obtain();
			msg.what = 6;
			msg.obj = urlKey;
			handler.sendMessage(msg);
		} finally {
			FileUtils.close(in);
			FileUtils.close(randFile);
			if (conn != null) {
				conn.disconnect();
			}
			// Runs on success, pause and error alike, which is what lets FinishChecker see that
			// the block ended.
			UniqueStringQueue uniQueue = UniqueStringQueue.UniqueStringQueueHolder.getInstance();
			uniQueue.removeIfPresent(queueKey);
		}

	}
}
