/*
 * Caches messages in SQLite so they can be listed and counted after arrival. saveMessages inserts
 * each item unless a row with the same id already exists, stamping createtime_loc with the local
 * clock; getMessageList pages through rows by that stamp, newest first, countUnreadSince counts
 * unread rows after a given stamp, and markRead sets isread to 1. Each method opens the writable
 * database and closes it before returning, and errors are logged, leaving fallback values such as
 * -1, -3 or an empty list.
 */
package com.melrilor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrilor.util.Logger;
import com.melrilor.model.items.MessageItem;

import java.util.ArrayList;
import java.util.List;

public class MessageDatabase  extends SQLiteOpenHelper{
	private static final String TAG = MessageDatabase.class.getSimpleName();
	private static MessageDatabase instance;
	private SQLiteDatabase database;

	private MessageDatabase(Context context) {
		// Version 1; onUpgrade makes no changes for any version.
		super(context, "message.db", null, 1);
	}
	
	public static MessageDatabase getInstance(Context context)
	{
		if(instance==null)
			instance=new MessageDatabase(context);
		return instance;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table message_list ("
				+ "_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "id integer, "
				+ "gzid integer, "
				+ "txid integer, "
				+ "uid integer,"
				+ "utype integer,"
				+ "title TEXT,"
				+ "contents TEXT,"
				+ "url TEXT,"
				+ "images TEXT,"
				+ "source integer DEFAULT 0,"
				+ "sourcelogo TEXT,"
				+ "beep TEXT,"
				+ "tipsinterval integer,"
				+ "createtime TEXT,"
				+ "isread integer DEFAULT 0,"
				+ "createtime_loc long"
				+ ")");
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public final synchronized int countMessages()
	{
		this.database =instance.getWritableDatabase();
		Cursor cursor=null;
		
		// Stays -1 when the query fails or returns no row.
		int count=-1;
		try{
			cursor=this.database.rawQuery("select count(*)  from message_list",null);
			if(cursor!=null&&cursor.moveToFirst())
			{
				count=cursor.getInt(0);
			}
			
		}catch(SQLException e){
			Logger.logThrowableWithTag(TAG, e);
		}finally{
			if(cursor!=null) cursor.close();
			if (database!= null){
				database.close();
			}
		}
		return count;
	}

	public final synchronized int countUnreadSince(long createtime_loc)
	{
		this.database =instance.getWritableDatabase();
		Cursor cursor=null;

		int count=-1;
		try{
			String query="select count(*)  from message_list "+
					"WHERE isread<>1 AND createtime_loc > "+createtime_loc;
			cursor=this.database.rawQuery(query,null);
			if(cursor!=null&&cursor.moveToFirst())
			{
				count=cursor.getInt(0);
			}

		}catch(SQLException e){
			Logger.logThrowableWithTag(TAG, e);
		}finally{
			if(cursor!=null) cursor.close();
			if (database!= null){
				database.close();
			}
		}
		return count;
	}

	/**
	 * Not synchronized itself: each item takes the lock in saveMessage separately, so other calls
	 * may run between items. Failures are caught per item, so one bad item does not stop the rest.
	 */
	public final void saveMessages(List<MessageItem> list1)
	{
		if (list1 == null) return;
		for(int i=0;i<list1.size();i++){
			saveMessage(list1.get(i));
		}
	}

	/*
	 * 缓存消息，已存在相同id时不插入
	 */
	private synchronized long saveMessage(MessageItem messageItem) {
		// Stays -3 when the item is null, the count yields no row, a row with the same id exists,
		// or the insert throws.
		long cursorid = -3;
		this.database = instance.getWritableDatabase();
		Cursor cursor = null;

		try {
			// Duplicates are detected on the id column, not on the _id primary key.
			String sql = "select count(_id) as c from message_list where id=?";

			cursor = this.database.rawQuery(sql,
					new String[] { String.valueOf(messageItem.getId()) });

			if (messageItem == null || cursor==null || !cursor.moveToFirst()) return cursorid;
			int count = cursor.getInt(0);
			cursor.close(); cursor =null;

			if (count > 0) return cursorid;

			ContentValues values = new ContentValues();

			values.put("id", messageItem.getId());
			values.put("gzid", messageItem.getGzid());
			values.put("txid", messageItem.getTxid());
			values.put("uid", messageItem.getUid());
			values.put("utype", messageItem.getUtype());
			values.put("title", messageItem.getTitle());
			values.put("contents", messageItem.getContents());
			values.put("url", messageItem.getUrl());
			values.put("images", messageItem.getImages());
			values.put("source", messageItem.getSource());
			values.put("sourcelogo", messageItem.getSourcelogo());
			values.put("beep", messageItem.getBeep());
			values.put("tipsinterval", messageItem.getTipsinterval());
			values.put("createtime", messageItem.getCreatetime());
			values.put("isread", messageItem.getIsread());
			// createtime_loc is set from the device clock at save time; the paging and unread
			// queries sort and filter on it.
			values.put("createtime_loc", System.currentTimeMillis());

			cursorid = this.database.insert("message_list", null, values);
		} catch (Exception e) {
			Logger.logVerbose(TAG, "PluginItem error:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return cursorid;
	}

	/*
	 * 按本地创建时间降序分页读取消息列表
	 */
	public final synchronized List<MessageItem> getMessageList(int limit,int skip) {
		this.database = instance.getWritableDatabase();
		List<MessageItem> messageItemList = new ArrayList<MessageItem>();
		Cursor cursor = null;

		try {
			String sql = "select id, gzid, txid, uid, utype, title, contents, " +
					"url, images, source, sourcelogo, beep, tipsinterval," +
					"createtime,isread,createtime_loc from message_list " +
					" order by createtime_loc desc limit "+limit+" offset "+skip;
			cursor = this.database.rawQuery(sql,null);
			if (cursor==null || !cursor.moveToFirst()) {
				return messageItemList;
			}
			do {
				// Indexes follow the select list above; changing either requires changing the
				// other.
				messageItemList.add(new MessageItem(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),
						cursor.getInt(4),cursor.getString(5),cursor.getString(6),
						cursor.getString(7),cursor.getString(8),cursor.getInt(9),
						cursor.getString(10),cursor.getString(11),cursor.getInt(12),
						cursor.getString(13),cursor.getInt(14),cursor.getLong(15)));
			} while (cursor.moveToNext());
		} catch (SQLException e) {
			Logger.logVerbose(TAG, "getPluginItemList Error " + e.getMessage());
		} finally {
			if (cursor != null) cursor.close();
			if (database != null) database.close();
		}

		return messageItemList;
	}

	
	public final synchronized void deleteMessageById(int _id) {
		this.database = instance.getWritableDatabase();
		try{
			// Matches the id column, not the _id primary key, so every row with that id is
			// removed.
			database.delete("message_list", "id=?", new String[] { String.valueOf(_id) });
		}catch(SQLException e)
		{Logger.logVerbose(TAG,"delete list error"+e.getMessage());}
		finally{
			if (database != null) {
				database.close();
			}
		}
	}
	
	private synchronized int updateMessages(String selection, String[] selectionArgs, ContentValues values)
	{
		this.database = instance.getWritableDatabase();
		try{
			// Returns the affected row count; the return inside try still lets finally close the
			// database. -1 means the update threw.
			return database.update("message_list", values, selection, selectionArgs);
		}catch(SQLException e){
			Logger.logVerbose(TAG, "updatePluginValues:" + e.getMessage());
		}finally{
			if (database != null) {
				database.close();}
		}
		return -1;
	}
	public final synchronized int markRead(int id){
		ContentValues values = new ContentValues();
		values.put("isread", 1);
		// Returns 0 when no row has that id.
		return updateMessages("id=?",new String[] { String.valueOf(id) },values);
	}

}
