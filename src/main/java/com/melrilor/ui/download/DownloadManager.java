/*
 * Schedules multi-part downloads and detects when they finish. QueuePoller takes DownloadInfo
 * entries from the shared DownloadQueue, runs one DownloadTask per child block on a fixed pool and
 * gives each block a random key in the shared UniqueStringQueue. It then records the tasks, keys
 * and handler under the download URL, sets database state 1 and sends message 1. Each task removes
 * its key when it ends. FinishChecker polls every second and drops URLs with no keys left. If the
 * database reports such a URL complete, it marks it finished, deletes its info and sends message
 * 5. pauseTasks sets state 3 on a URL's tasks, which stops their read loops.
 */
package com.melrilor.ui.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melrilor.entity.DownloadInfo;
import com.melrilor.entity.DownloadInfoTask;
import com.melrilor.model.DownloadDatabase;
import com.melrilor.util.DownloadQueue;
import com.melrilor.util.Logger;
import com.melrilor.util.UniqueStringQueue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager  {
	private ExecutorService executor  = null; 
    private int threadCount = 0;
	public final static String TAG = DownloadManager.class.getSimpleName();
	public Map<String,ArrayList<DownloadTask>>  tasksByUrl = new ConcurrentHashMap<String, ArrayList<DownloadTask>>();
	private Map<String,ArrayList<String>>  queueKeysByUrl = new ConcurrentHashMap<String, ArrayList<String>>();
	private Map<String, Handler> handlersByUrl = new ConcurrentHashMap<String, Handler>();	
	public Thread queueThread;

	public DownloadManager(int threadsCount1) {	
		// The pool size is clamped to 1..10; for example, 0 becomes 1 and 15 becomes 10.
		if (threadsCount1 <= 0) {
			threadsCount1 = 1;
		}
		this.threadCount = (threadsCount1 > 10 ? 10: threadsCount1);
		executor = Executors.newFixedThreadPool(this.threadCount);
	}
	
	/**
	 * Only sets a flag: each task reads state after its next chunk and leaves its loop, and its
	 * finally block then removes its queue key. An unknown URL does nothing.
	 */
	public final void pauseTasks(String url) {
		ArrayList<DownloadTask> tasks = tasksByUrl.get(url);
		if (tasks != null) {
			Iterator<DownloadTask> tasksIt = tasks.iterator();
			DownloadTask task;
			while (tasksIt.hasNext()) {
				task = tasksIt.next();
				Logger.logVerbose("State:", "3");
				task.state = 3;
			}
		}
	}

	
	public final class QueuePoller implements Runnable {
		 
		public QueuePoller(){}
		@Override
		public final void run() {
			 DownloadInfo downinfo = null;
			 Logger.logWithTag(TAG, "PoolRunnable");
			 while(true){
				 try{
					DownloadQueue queue = DownloadQueue.DownloadQueueHolder.getInstance();
					if (queue.queue.size() > 0) {
						// If the queue was emptied after the size check, it waits 2 s and, if
						// still empty, throws an InterruptedException that the catch below only
						// logs before looping again.
						if (queue.queue.isEmpty())
						Thread.sleep(2000);
					if (queue.queue.isEmpty()) {
						throw new InterruptedException("wait timeout");
					}
					downinfo = queue.queue.poll();
					// The download URL keys the queue's lookup map and pending set as well as all
					// three maps here.
					queue.downloadsByKey.remove(downinfo.getDownUrl());
					queue.pendingKeys.remove(downinfo.getDownUrl());
					if (downinfo != null) {
						System.gc();
					    String downKey = downinfo.getDownUrl();
					     if (TextUtils.isEmpty(downKey)) {
					    	 continue ;
					      }
						// A URL already being tracked is skipped, so a repeated request for an
						// active download is dropped.
						if (!tasksByUrl.containsKey(downKey)) {
							Handler downHandler = downinfo.getMsgHandler();
							Context applicationContext = downinfo.getMyContext();
							ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
							ArrayList<String>	queueKeys = new ArrayList<String>();
							List<DownloadInfoTask> infoTasks = downinfo.getChildDownInfos();
							if (infoTasks != null && infoTasks.size() > 0) {
								Iterator<DownloadInfoTask> blockIt = infoTasks.iterator();
								String queueKey;
								DownloadTask task;
								UniqueStringQueue queueHolder;
								while (blockIt.hasNext()) {
									 // Each block gets a random UUID key that stays in
									 // UniqueStringQueue until its task's run ends; this is how
									 // FinishChecker tells running blocks from ended ones.
									 queueKey =  UUID.randomUUID().toString();
									task = new DownloadTask(applicationContext, blockIt.next(),
											             downHandler, queueKey);
									tasks.add(task);
									executor.execute(task);
									queueHolder = UniqueStringQueue.UniqueStringQueueHolder.getInstance();
									if(!queueHolder.queue.contains(queueKey)){
										queueHolder.queue.offer(queueKey);
									}
									queueKeys.add(queueKey);
								} 
							}
							
							// Registered even with no child blocks. The empty key list makes
							// FinishChecker treat the URL as finished on its next pass, but with
							// no tasks no context is found and no message 5 is sent.
							tasksByUrl.put(downKey, tasks);
							queueKeysByUrl.put(downKey,queueKeys);
							handlersByUrl.put(downKey, downHandler);
							DownloadDatabase.getInstance(applicationContext).setState(downKey, 1);
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = downKey; 
							// Message 1 carries the URL plus the completed and total sizes in arg1
							// and arg2, and is sent after 10 ms.
							msg.arg1 = downinfo.getCompeleteSize();
							msg.arg2 = downinfo.getFileSize();
							downHandler.sendMessageDelayed(msg, 10);
						}
					}
				} else {
					Thread.sleep(200);
				} //end if size > 0
				} catch (InterruptedException e1) {
					Logger.logWithTag(TAG, "" + e1.getMessage());
				} catch (Exception e) {
					Logger.logThrowableWithTag(TAG, e);
				}
		   } //end while
		}
	}
	
	public final class FinishChecker implements Runnable {
		  
		public FinishChecker(){}
		
		@Override
		public final void run() {
			// Runs forever with a 1 s sleep per pass; each pass rebuilds the per-URL key lists
			// from UniqueStringQueue.
			while(true){
				try {
					Thread.sleep(1000); 
					if(queueKeysByUrl.size() != 0){
						System.gc();
					  Iterator<Map.Entry<String, ArrayList<String>>> itQueue = queueKeysByUrl.entrySet().iterator();
					  // Surviving keys are collected in a new map, which is then written back
					  // into queueKeysByUrl.
					  Map<String, ArrayList<String>> queueKeysByUrl1 = new ConcurrentHashMap<String, ArrayList<String>>();
					  Set<String> finishedKeyUrlSet = new HashSet<String>();
					  UniqueStringQueue holder = UniqueStringQueue.UniqueStringQueueHolder.getInstance();
					  Map.Entry<String, ArrayList<String>> itMpht;
					   ArrayList<String> queueKeysAg = null;
					while(itQueue.hasNext()){
						  itMpht = itQueue.next();
				         if(itMpht != null){
				        	 String  urlKey = itMpht.getKey();
				        	 queueKeysAg = itMpht.getValue();
				        	 ArrayList<String> notExistKeys = new ArrayList<String>();
				            if(queueKeysAg != null && queueKeysAg.size() > 0){
				            	for(String queueKey : queueKeysAg){
				            		 // notExistKeys collects keys still present in the queue, that
				            		 // is, blocks whose task has not ended yet.
				            		 if(holder.queue.contains(queueKey)){
				            			 notExistKeys.add(queueKey);
				            		 }
				            	}
				            }
				            // A URL with no keys still present, including one with an empty key
				            // list, is treated as finished.
				            if(notExistKeys.size() > 0){
				            	queueKeysByUrl1.put(urlKey, notExistKeys);
				            }else{
				            	finishedKeyUrlSet.add(urlKey);
				            }
				         }
					}
					// putAll overwrites surviving entries with their shortened lists; finished
					// URLs are removed in the loop below.
					queueKeysByUrl.putAll(queueKeysByUrl1);
					if(finishedKeyUrlSet.size() > 0){
						Iterator<String> itFinish = finishedKeyUrlSet.iterator();
						String	key = null;
						Handler handler = null;
						ArrayList<DownloadTask> tasks = null;
						Context context = null;
						while(itFinish.hasNext()){
							key = itFinish.next();
							handler = handlersByUrl.get(key);
							tasks = tasksByUrl.get(key);
                            context =  null;
							if(tasks != null && !tasks.isEmpty()){
								// The context is taken from the first task. When tasksByUrl has no
								// entry or no tasks, the context stays null and no completion check
								// or message follows.
								context = tasks.get(0).context;
							}
							queueKeysByUrl.remove(key);
							tasksByUrl.remove(key);
							// Message 5 is sent only when the database confirms completion; a URL
							// whose tasks ended by pause or error is just dropped from tracking.
							if(context != null && DownloadDatabase.getInstance(context).isDownloadComplete(key)){
								Logger.logWithTag(TAG, key + " finish");
								DownloadDatabase.getInstance(context).markFinished(key);
								DownloadDatabase.getInstance(context).deleteDownloadInfo(key);
								Message msg = Message.obtain();
								msg.what = 5;
								msg.obj = key;
								handler.sendMessageDelayed(msg, 10);
							}
						}
					}
					System.gc();
				 }
				} catch (Exception e) {
					 // An exception ends only the current pass; the loop continues after the next
					 // 1 s sleep.
					 Logger.logVerbose("finish error",e.getMessage());
				}
		
		}
	}
 }
}
