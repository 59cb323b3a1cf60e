/*
 * Keeps download state in SQLite across app runs, in two tables: download_list holds one row per
 * download, keyed in practice by its url, with names, sizes, flags and timestamps, and
 * download_info holds one row per download thread with its byte range and bytes done. Every public
 * method is synchronized on the single shared instance, opens the writable database, runs its
 * query or update and closes the database in finally, so no connection stays open between calls.
 * SQLExceptions are logged and never rethrown, so callers get fallback values such as false, 0,
 * null, -3 or an empty list. isDownloadComplete works on the rows that getDownloadInfos returns.
 */
package com.melrilor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.melrilor.util.Logger;
import com.melrilor.entity.DownloadInfoTask;
import com.melrilor.entity.DownloadItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadDatabase extends SQLiteOpenHelper {
	private static final String TAG = DownloadDatabase.class.getSimpleName();
	/**
	 * Created lazily by getInstance; the first Context passed is the one the helper keeps.
	 */
	private static DownloadDatabase instance;
	/**
	 * Overwritten at the start of each method and closed at its end; it holds no connection
	 * between calls.
	 */
	private SQLiteDatabase database;

	private DownloadDatabase(Context context) {
		// Schema version 2 matches onUpgrade, which brings a version 1 database up by adding
		// urlfilename.
		super(context, "download.db", null, 2);
	}

	public static DownloadDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDatabase(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column is spelled compeletesize in every SQL string here, so renaming it means
		// changing all of them.
		db.execSQL("create table download_info (_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compeletesize integer,url TEXT,localfullpath TEXT)");
		db.execSQL("create table download_list "
				+ "(_id integer PRIMARY KEY AUTOINCREMENT,"
				+ "filename TEXT, "
				+ "urlfilename TEXT, "
				+ "filesize integer,"
				+ "compeletesize integer,"
				+ "url TEXT,localfullpath TEXT,"
				+ "isfinish integer default 0,"
				+ "state integer default 0,"
				+ "noask integer default 0,"
				+ "notips integer default 0,"
				+ "createtime long,finishtime long)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 is migrated; any other old version passes through unchanged.
		switch(oldVersion)
		{
		
		case 1:
			// onCreate already makes urlfilename, so only databases created at version 1 need this
			// column added.
			db.execSQL("alter table download_list add urlfilename  TEXT;");
			break;
		default:
			break;
		}
	}
	
	/*
	 * 是否存在下载项
	 */
	public final synchronized boolean hasDownloadInfo(String url)
	{
		// Starts at -1 so that a failed query makes the method return false.
		int count=-1;
		this.database =instance.getWritableDatabase();
		Cursor cursor=null;
		try{
			cursor=database.rawQuery("select count(*)  from download_info where url=?",
					new String[]{url});
		if(cursor.moveToFirst()) count=cursor.getInt(0);
		}catch(SQLException e)
		{
			Logger.logVerbose("query error", e.getMessage());
		}
		finally
		{
			// The cursor is closed before the database it was read from.
			if(cursor!=null) cursor.close();
			if (database!= null){
				database.close();
			}
		}
		return count>0;
	}

	/**
	 * Column indexes follow the select list shared by getDownloadItem and getDownloadItemList;
	 * reordering either select breaks this mapping. isfinish, noask and notips become true only
	 * when the stored value is exactly 1.
	 */
	private static DownloadItem toDownloadItem(final Cursor cursor){
		return new DownloadItem(
			cursor.getString(0),
			cursor.getString(1),
			cursor.getString(2),
			cursor.getString(3),
			cursor.getInt(4),
			cursor.getInt(5),
			cursor.getInt(6),
			cursor.getInt(7)==1,
			cursor.getInt(8)==1,
			cursor.getInt(9)==1,
			cursor.getLong(10),
			cursor.getLong(11),
			null
		);
	}

	/*
	 * 单个项目
	 */
	public final synchronized DownloadItem getDownloadItem(String localfullpath,String newfilename){
		this.database = instance.getWritableDatabase();
		Cursor cursor = null;
		try {
			// The first argument is bound to the url column; the filename filter is added only
			// when newfilename is non-empty.
			String sql = "select filename, urlfilename , url , localfullpath," +
					" compeletesize , filesize , state , isfinish ," +
					" noask , notips , createtime , finishtime from download_list" +
					" where url=?" +
					(TextUtils.isEmpty(newfilename) ? "" : " and filename=?");
			// The number of parameters must equal the number of placeholders: one without a
			// filename, two with one.
			String[] param = TextUtils.isEmpty(newfilename) ?
					new String[]{localfullpath} :
					new String[]{localfullpath, newfilename};
			cursor = this.database.rawQuery(sql, param);
			// Only the first matching row is mapped; the return inside try still runs finally, so
			// both cursor and database are closed.
			if (cursor!=null && cursor.moveToFirst()) {
				return toDownloadItem(cursor);
			}
		} catch (SQLException e) {
			Logger.logVerbose("query getDownloadItem error", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return null;
	}

	/*
	 *
	 * @param isfinish
	 * 是否完成
	 * @return
	 */
	public final synchronized int countDownloads(boolean isfinish)
	{this.database = instance.getWritableDatabase();
		Cursor cursor=null;
		int downcount=0;
		try{
		 String sql="select count(_id) as c from download_list where isfinish=?";
		 // The flag is bound as the string "1" or "0"; an error or missing row leaves the count at
		 // 0.
		 cursor=database.rawQuery(sql, new String[]{isfinish?"1":"0"});
		 if(cursor!=null&&cursor.moveToFirst())
		 {downcount=cursor.getInt(0);}
		}catch(SQLException e)
		{
			Logger.logVerbose("query getDownCount error", e.getMessage());
		}
		finally
		{
			if(cursor!=null) cursor.close();
			if (database!= null){
				database.close();
			}
		}
		return downcount;
	}

	/*
	 * 缓存新下载项目
	 * isnoask ,是否自动下载
		isnotips 下载任务后是否提示
	 */
	public final synchronized long saveDownloadItem(DownloadItem downloaditem) {
		// Return codes: -3 when the count query fails or yields no row, otherwise the rows updated
		// for an existing url or the new row id from insert.
		long result = -3;
		this.database = instance.getWritableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select count(_id) as c from download_list where url=?";

			cursor = this.database.rawQuery(sql,
					new String[] { downloaditem.getUrl() });
			// Any existing row with the same url is updated instead of inserting a second one.
			if (cursor!=null&&cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = -2;
					// Closed and nulled before writing so finally does not close it a second time.
					cursor.close();
					cursor =null;
					ContentValues values = new ContentValues();
					values.put("filename", downloaditem.getFileName());
					values.put("urlfilename", downloaditem.getUrlFileName());
					values.put("url", downloaditem.getUrl());
					values.put("localfullpath",
							downloaditem.getFullLocalPath());
					values.put("filesize", downloaditem.getFileSize());
					// Re-saving restarts the entry: new createtime, isfinish, compeletesize and
					// finishtime reset to 0; state is not included, so it keeps its old value.
					values.put("createtime", new Date().getTime());
					
					values.put("isfinish", 0);
					values.put("noask", downloaditem.isNoAsk()?1:0);
					values.put("notips", downloaditem.isNoTips()?1:0);
					
					values.put("compeletesize", 0);
					values.put("finishtime", 0);
					
					// Update returns the affected row count, replacing the -2 set above.
					result = this.database
							.update("download_list", values, "url=?",
									new String[] { downloaditem.getUrl() });
				} else {
					cursor.close();
					cursor =null;
					ContentValues values = new ContentValues();
					values.put("filename", downloaditem.getFileName());
					values.put("urlfilename", downloaditem.getUrlFileName());
					values.put("url", downloaditem.getUrl());
					values.put("localfullpath",
							downloaditem.getFullLocalPath());
					
					values.put("noask", downloaditem.isNoAsk()?1:0);
					values.put("notips", downloaditem.isNoTips()?1:0);

					values.put("filesize", downloaditem.getFileSize());
					// Columns not put here take their table defaults; isfinish and state default
					// to 0.
					values.put("createtime", new Date().getTime());
					
					result = this.database.insert("download_list", null,
							values);
				}
			}
		} catch (SQLException e) {
			Logger.logVerbose(TAG, "instDownItem error:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		Logger.logWithTag(TAG, "instDownItem result:" + result);
		return result;
	}

	/*
	 * 根据是否完成读取列表
	 * isFinished 为true时通过完成时间降序，为false是通过加入队列列表降序
	 */
	public final synchronized List<DownloadItem> getDownloadItemList(boolean isFinished) {
		this.database = instance.getWritableDatabase();

		List<DownloadItem> result = new ArrayList<DownloadItem>();
		Cursor cursor = null;

		try {
			String sql = "select filename, urlfilename , url , localfullpath," +
					" compeletesize , filesize , state , isfinish ," +
					" noask , notips , createtime , finishtime from download_list" +
					" where _id>=0  and isfinish="+(isFinished?1:0)+" order by ";
			
			// Finished items are listed newest finish first, unfinished ones newest added first.
			if(isFinished) sql+="finishtime";
			else sql+="createtime";
			
			sql+=" desc";
			
			cursor = this.database.rawQuery(sql,null);
			if (cursor!=null&&cursor.moveToFirst()) {
				do {
					result.add(toDownloadItem(cursor));
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			Logger.logVerbose(TAG, "getdownItemList Error " + e.getMessage());
		}

		finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}

		}
		return result;
	}
	/*
	 * 删除列表
	 */
	public final synchronized void deleteListByUrl(String url)
	{
		this.database = instance.getWritableDatabase();
		try{
			// Removes only download_list rows; thread rows in download_info are deleted separately
			// by deleteDownloadInfo.
			database.delete("download_list", "url=?", new String[]{url});
		}catch(SQLException e)
		{
			Logger.logVerbose(TAG,"delete list error"+e.getMessage());
		}
		finally
		{
			if (database != null) {
				database.close();
			}
		}
	}
	
	/*
	 * 重命名缓存表
	 */
	public final synchronized void updateRenameByUrl(String localfullpath, String sourcefilename,
			String destfilename, String newlocalfullpath)
	{
		this.database = instance.getWritableDatabase();
		try{
			// The first argument is matched against url and sourcefilename against filename; only
			// rows matching both get the new name and path.
			database.execSQL(
					"update download_list set filename = ? , localfullpath = ? " +
							" where url = ? and filename = ? ",
					new String[] { destfilename, newlocalfullpath,
							localfullpath,sourcefilename });
		}catch(SQLException e)
		{
			Logger.logVerbose(TAG, "updateListRenameByUrl error"+ e.getMessage());
		}
		finally{
			if (database != null)
				database.close();
		}
	}
	/*
	 * 增长文件大小
	 */
	public final synchronized void updateCompleteSize(String url,int size)
	{
		// Adds to the stored value inside SQL rather than overwriting it; for example 1000 stored
		// plus size 512 gives 1512.
		String sql="update download_list set compeletesize=compeletesize+"+size+" where url=?";
		this.database = instance.getWritableDatabase();
		try{
			database.execSQL(sql, new String[]{url});
		}catch(SQLException e)
		{
			Logger.logVerbose(TAG, "updateListCompeletsize error"+ e.getMessage());
		
		}
		finally{
			if (database != null)
				database.close();
		}
	}
	/*
	 * 删除已下载文件的缓存
	 */
	public final synchronized void deleteFinishedItems()
	{
		this.database = instance.getWritableDatabase();
		try{
			// Deletes every finished row at once; download_info is untouched.
			this.database.delete("download_list", "isfinish=1", null);
		}catch(SQLException e)
		{
			Logger.logVerbose(TAG, "updateListCompeletsize error"+ e.getMessage());
		
		}
		finally{
			if (database != null)
				database.close();
		}
	}
	
	/*
	 * 更改文件完成量
	 */
	public final synchronized void setCompleteSize(String filename,int compeletesize)
	{
		ContentValues values=new ContentValues();
		values.put("compeletesize", compeletesize);
		saveListValues(filename, values);
	}
	
	public final synchronized void setState(String filename,int state)
	{
		ContentValues values=new ContentValues();
		values.put("state", state);
		saveListValues(filename, values);
	}
	
	/*
	 * 标记成下载完成,并设置完成时间
	 */
	public final synchronized void markFinished(String filename)
	{
		ContentValues values=new ContentValues();
		// The Boolean true is stored as 1, so queries testing isfinish=1 find the row.
		values.put("isfinish", true);
		values.put("finishtime", new Date().getTime());
		saveListValues(filename, values);
	}
	
	/*
	 * 更改列表任务，根据url
	 */
	private synchronized void saveListValues(String filename,ContentValues values)
	{
		this.database = instance.getWritableDatabase();
		try{
			database.update("download_list", values, "url=?", new String[]{filename});
		}catch(SQLException e)
		{
			Logger.logVerbose(TAG, "save list error"+e.getMessage());
		}
		finally{
			if (database != null)
				database.close();
		}
		
	}
	
	/*
	 * 缓存下载信息
	 * 
	 */
	public final synchronized void saveDownloadInfos(List<DownloadInfoTask> downloadinfolist)
	{
		this.database = instance.getWritableDatabase();
		try {
			// One insert per task with no enclosing transaction: an SQLException part way leaves
			// earlier rows inserted and skips the rest. The table has no unique key, so saving the
			// same tasks twice duplicates them.
			for(DownloadInfoTask item:downloadinfolist)
			{
				database.execSQL("insert into download_info(thread_id,start_pos,end_pos,compeletesize,url,localfullpath) values (?,?,?,?,?,?)",
						new Object[] { item.getThreadId(), item.getStartPos(),
								item.getEndPos(), item.getCompeleteSize(),
								item.getUrl(),item.getLocalFullPath() });
			}
			
		} catch (SQLException e) {
			Logger.logVerbose(TAG, "save error"
					+ e.getMessage());
		} finally {
			if (database != null)
				database.close();
		}
	}
	
	
	/*
	 * 获得下载信息
	 */
	public final synchronized List<DownloadInfoTask> getDownloadInfos(String url)
	{
		this.database = instance.getWritableDatabase();
		Cursor cursor=null;
		List<DownloadInfoTask> list=new ArrayList<DownloadInfoTask>();
		
		try{
			cursor=database.rawQuery("select thread_id,start_pos,end_pos,compeletesize,url,localfullpath from download_info where url=?", new String[]{url});
			// moveToNext from the start position walks every row, so no rows gives an empty list.
			while(cursor.moveToNext()){
				list.add(new DownloadInfoTask(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4),cursor.getString(5)));
			}
		}catch(SQLException e)
		{
			Logger.logVerbose(TAG, "query error"+e.getMessage());
		}
		finally
		{if(cursor!=null) cursor.close();
			if (database != null)
				database.close();
		}
		return list;
	}
	/*
	 * 更新数据
	 * 
	 */
	public final synchronized void updateThreadProgress(int threadId,int compeletedsize,String url)
	{
		this.database = instance.getWritableDatabase();
		try{
			Object[] values=new Object[]{compeletedsize,threadId,url};
			// Sets the absolute byte count for one thread of one url.
			database.execSQL("update download_info set compeletesize=? where thread_id=? and url=?", values);
		}catch(SQLException e)
		{
			Logger.logVerbose(TAG, "update error "+e.getMessage());
		}
		finally{
			if (database != null)
				database.close();}
	
	}
	/*
	 * 删除下载信息
	 * 
	 * @param url
	 * 
	 */
	public final synchronized void deleteDownloadInfo(String url){
		this.database = instance.getWritableDatabase();
		try{
			database.delete("download_info", "url=?", new String[]{url});
		}catch(SQLException e)
		{
			Logger.logVerbose(TAG, "delete error"+e.getMessage());
		}
		finally{
			if (database != null)
				database.close();
		}
		
	}
	
	/*
	 * 判断是否下载完成
	 */
	
	public final synchronized boolean isDownloadComplete(String url){
		// Calls back into this synchronized instance, which Java locks allow; the nested call
		// opens and closes its own connection.
		List<DownloadInfoTask> infos=getDownloadInfos(url);
		
		if(infos.size()>0){
			for(DownloadInfoTask task:infos){
				// A segment counts as done once compeletesize reaches end minus start; for start
				// 0, end 1000, 999 is still short and 1000 passes.
				if(task.getEndPos()-task.getStartPos()>task.getCompeleteSize()){
					return false;
				}
			}
			return true;
		}
		
		// A url with no thread rows is reported as not complete.
		return false;
	}

}
