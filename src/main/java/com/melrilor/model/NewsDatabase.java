/*
 * Keeps news items per channel name in the SQLite table news_list and maps channel names to feed
 * URLs in the table zakerurl, all through one shared SQLiteOpenHelper. Each public method is
 * synchronized on that single helper. Each one opens the writable database into the shared
 * database field, runs one query or write, and, except deleteNewsBefore, closes the connection in
 * finally. The insert methods skip duplicates by topic or rowkey and store image lists as
 * comma-joined URL strings, which readItem splits back and filters to http URLs. Return codes are
 * -3 for nothing done and -2 for a duplicate; otherwise the value is an insert row id or an update
 * count.
 */
package com.melrilor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.melrilor.model.items.Miniimgitem;
import com.melrilor.model.items.NewsDataitem;
import com.melrilor.model.items.ZakerNewsItem;
import com.melrilor.util.HttpHelper;

import java.util.ArrayList;
import java.util.List;

public final class NewsDatabase extends SQLiteOpenHelper
{
	/**
	 * Reassigned at the start of every public method and closed at the end. The synchronized
	 * methods are what keep two calls from using it at once.
	 */
	private SQLiteDatabase database;
	private static NewsDatabase instance;

	/**
	 * Every caller gets the same helper, so all the synchronized methods lock on one object and
	 * run one at a time.
	 */
	public static NewsDatabase getInstance(Context context)
	{
		if (instance == null)
			instance = new NewsDatabase(context);
		return instance;
	}
	/**
	 * Opens the file newsitem.db at schema version 4. Raising the number sends existing installs
	 * through onUpgrade.
	 */
	private NewsDatabase(Context context) { super(context, "newsitem.db", null, 4); }
	@Override
	public final void onCreate(SQLiteDatabase paramSQLiteDatabase){
		// The column order fixes the positions readItem reads: 1 is hotnews, 14 is lbimg, 17 is
		// time, 19 is islook and 20 is gtype. Inserting a column anywhere but the end would shift
		// every later index.
		paramSQLiteDatabase.execSQL("create table news_list (_id integer PRIMARY KEY AUTOINCREMENT, hotnews TEXT,topic TEXT,rowkey TEXT,miniimg TEXT,picnums TEXT,type TEXT,date TEXT,url TEXT,ispicnews TEXT,urlpv TEXT,source TEXT,miniimg_size TEXT,sourceurl TEXT,lbimg TEXT,praisecnt TEXT,tramplecnt TEXT,time long,name TEXT,islook integer DEFAULT 0,gtype integer DEFAULT 0)");
	    paramSQLiteDatabase.execSQL("create table zakerurl (_id integer PRIMARY KEY AUTOINCREMENT, pk TEXT,name TEXT,url TEXT)"); 
	}

	// 各版本依次落入下一个 case，逐步升级表结构
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// Example: a version-2 database enters at case 2, adds gtype, then falls into case 3 and
		// creates zakerurl. A fresh install goes through onCreate and never reaches this method.
		switch(oldVersion){
		case 1:
            db.execSQL("ALTER TABLE news_list ADD COLUMN islook integer DEFAULT 0");
        case 2:
            db.execSQL("ALTER TABLE news_list ADD COLUMN gtype integer DEFAULT 0");
        case 3:
            db.execSQL("create table zakerurl (_id integer PRIMARY KEY AUTOINCREMENT, pk TEXT,name TEXT,url TEXT)");
    }
	}

	@SuppressWarnings("deprecation")
	private static NewsDataitem readItem(Cursor cursor)
	{
		NewsDataitem item = new NewsDataitem();
		item.hotnews = cursor.getString(1);
		item.topic = cursor.getString(2);
		item.rowkey =  cursor.getString(3);
		// Concatenating with "" turns a NULL column into the text "null", so split never runs on
		// null. A stored "u1,u2" gives two tokens, and each becomes a Miniimgitem only if
		// HttpHelper.isHttpUrl accepts it.
		String miniimg = ""+cursor.getString(4);
		String[] miniimgs = miniimg.split(",");
		for(int i=0;i<miniimgs.length;i++)
		{
			if(HttpHelper.isHttpUrl(miniimgs[i]))
			{
				Miniimgitem miniimgitem=new Miniimgitem();
				miniimgitem.setSrc(miniimgs[i]);
				item.miniimg.add(miniimgitem);
			}
		}
		item.picnums =  cursor.getString(5);
		item.type =  cursor.getString(6);
		item.date =  cursor.getString(7);
		item.url =  cursor.getString(8);
		item.ispicnews =  cursor.getString(9);
		item.urlpv =  cursor.getString(10);
		item.source =  cursor.getString(11);
		item.miniimg_size =  cursor.getString(12);
		item.sourceurl =  cursor.getString(13);
		// The lbimg column goes through the same split and filter as miniimg. The list keeps the
		// stored order.
		String lbimg = ""+cursor.getString(14);
		 String[] lbimgs = lbimg.split(",");
		for(int i=0;i<lbimgs.length;i++){
			if(HttpHelper.isHttpUrl(lbimgs[i])){
	        Miniimgitem miniimgitem = new Miniimgitem();
	        miniimgitem.setSrc(lbimgs[i]);
	        item.lbimg.add(miniimgitem);			
			}
		}
		
		item.praisecnt =  cursor.getString(15);
		item.time =  cursor.getLong(17);
		// islook is stored as an integer, and any nonzero value reads as looked.
		item.IsLook =  (cursor.getInt(19) != 0);
		item.gType =  cursor.getInt(20);
	
		return item;
	}

	/**
	 *  根据名称，分页获取符合条件的新闻，按照日期和时间从大到小排列
	 */
	public synchronized List<NewsDataitem> queryNewsList(String name, int limitStart, int limitSize)
	{
		Cursor c = null;
		database = instance.getWritableDatabase();
		List<NewsDataitem> ccount = new ArrayList<NewsDataitem>();

		// A null or empty name skips the query and returns an empty list.
		if (!TextUtils.isEmpty(name)) {
			try {
				// date sorts as text and time breaks ties. LIMIT offset,count with limitStart 20
				// and limitSize 10 returns the 21st to 30th rows.
				String sql="select * from news_list  where name = ? order by date desc,time desc LIMIT ?,?";
				c = database.rawQuery(sql, new String[] { name, String.valueOf(limitStart), String.valueOf(limitSize) });
				if (c != null) {
					if (c.moveToFirst()) {
						do {
							ccount.add(readItem(c));
						} while (c.moveToNext());
					}
				}
			} catch (SQLException localSQLException)   {
				// Returns the rows read before the failure. The finally block still closes the
				// cursor and the database first.
				return ccount;
			} finally {
				if (c != null)
					c.close();	
				if (database != null)
					database.close();
			}
		}

		return ccount;
	}

	/**
	 * 按日期和时间倒序，查询指定名称下偏移 399 处的一条数据
	 * @param name
	 * @return
	 */
	public synchronized NewsDataitem queryLatestNews(String name) {
		NewsDataitem data = null;
		database = instance.getWritableDatabase();

		if (!TextUtils.isEmpty(name)) {
			Cursor c = null;
			try {
				String sql="select * from news_list  where name = ?  order by date desc,time desc LIMIT ?,?";
				// Offset 399 and count 1 pick the 400th row in the sort order. A channel with 400
				// or fewer rows returns null.
				c = database.rawQuery(sql, new String[] { name, "399", "1" });
				if (c != null && c.moveToFirst()) {
					data = readItem(c);
				}
			} catch (SQLException localSQLException) {
				return data;
			} finally {
				if (c != null)
					c.close();
				
				if (database != null)
					database.close();
			}
		}

		return data;
	}

	/**
	 * 统计指定名称下的新闻条数
	 * @param name
	 * @return
	 */
	public synchronized int countNews(String name) {
		int count = 0;
		database = instance.getWritableDatabase();
		Cursor c = null;

		if (!TextUtils.isEmpty(name)) {
			try {
				// count(*) always yields one row, so count stays 0 only when there are no matches,
				// the name is empty or the query throws.
				String sql = "select count(*) from news_list where name = ? ";
				c = database.rawQuery(sql, new String[] { name });
				if (c != null && c.moveToFirst()) {
					count = c.getInt(0);
				}


			} catch (SQLException localSQLException) {
				return count;
			} finally {
				if (c != null)
					c.close();
				if (database != null)
					database.close();
			}
		}
		return count;
	}

	public synchronized void deleteNewsBefore(String name, long dateCountBefore) {
		database = instance.getWritableDatabase();
		// Only the named channel's rows are deleted, and rows whose time equals the cutoff are
		// kept. Argument is epoch milliseconds, as written by the insert methods.
		database.delete("news_list", "name=? and time<?", new String[] {name, String.valueOf(dateCountBefore)});
	}

	public synchronized NewsDataitem queryNewsByTopic(String name, String topic) {
		NewsDataitem data = null;
		database=instance.getWritableDatabase();
		Cursor c = null;
		try {
			// Unlike the list queries, there is no empty-name check here. The first matching row
			// is returned, or null when there is none or an exception is printed.
			c = database.rawQuery("select * from news_list where name = ? and topic = ? ", new String[] {name, topic});
			if (c != null && c.moveToFirst()) {
				data = readItem(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null){
				c.close();
			}
			if (database != null) {
				database.close();
			}
		}
		
		return data;
	}

	public synchronized long insertNews(NewsDataitem data, String name) {

		long ret = -3;
		database = instance.getWritableDatabase();
		Cursor cursor = null;
		try {
			// The duplicate check matches topic across all channel names. The same topic already
			// saved under another name still returns -2 and is not inserted.
			cursor = database.rawQuery("select count(_id) as c from news_list where topic=?", new String[] { data.topic });

			if (data != null && cursor != null) {
				if (cursor.moveToFirst()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						ret = -2;
					} else {
						// Closed and nulled before the insert so the finally block does not close
						// it a second time.
						cursor.close();
						cursor = null;
						
						ContentValues values = new ContentValues();
						values.put("name", name);
						values.put("hotnews", data.hotnews);
						values.put("topic", data.topic);
						values.put("rowkey", data.rowkey);
						values.put("picnums", data.picnums);
						values.put("type", data.type);
						values.put("date", data.date);
						values.put("url", data.url);
						values.put("ispicnews", data.ispicnews);
						values.put("urlpv", data.urlpv);
						values.put("source", data.source);
						values.put("miniimg_size", data.miniimg_size);
						values.put("sourceurl", data.sourceurl);
						values.put("praisecnt", data.praisecnt);
						values.put("tramplecnt", data.tramplecnt);
						// Stores the moment of insertion, not the article's own time. This is the
						// value deleteNewsBefore compares and the tie-break in the sorted queries.
						// islook is not set and takes its default of 0.
						values.put("time", System.currentTimeMillis());
						values.put("gtype", data.gType);
						// Joins the srcs with commas, so a, b, c becomes "a,b,c". An empty list
						// stores "" and a null list leaves the column NULL. readItem reverses
						// this, so a src that contains a comma would come back as two tokens.
						ArrayList<Miniimgitem> miniimg = data.getMiniimg();
						if (miniimg != null) {
							String miniimgurls = "";
							for (int i = 0; i < miniimg.size(); i++) {
								miniimgurls += miniimg.get(i).src;
								if (i < miniimg.size() - 1) {
									miniimgurls += ",";
								}
							}
							values.put("miniimg", miniimgurls);
						} 
						ArrayList<Miniimgitem> lbimg = data.getLbimg();
						if (lbimg != null) {
							String lbimgurls = "";
							for (int i = 0; i < lbimg.size(); i++) {
								lbimgurls += lbimg.get(i).src;
								if (i != lbimg.size() - 1) {
									lbimgurls += ",";
								}				
							}
							values.put("lbimg", lbimgurls);
						}
						// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
						ret = database.insert("news_list", null, values);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return ret;
	}

	public synchronized void setNewsLooked(String name, String topic, boolean looked) {
		database=instance.getWritableDatabase();
		if (!TextUtils.isEmpty(name)) {
			try {
				ContentValues cv = new ContentValues();
				cv.put("islook", looked ? 1 : 0);
				// Marks every row that matches both name and topic, and does nothing when the name
				// is empty.
				database.update("news_list", cv, "name = ? and topic = ? ", new String[] {name, topic});
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (database != null) {
					database.close();
				}
			}
		}

	}
	 public synchronized long insertZakerNews(ZakerNewsItem.ZakerItem data,String name)
	    {
	  
	      long ret=-3;
	      database=instance.getWritableDatabase();
	      Cursor cursor=null;
	      try {
	    	// The duplicate check here matches rowkey against data.pk, not topic.
	    	cursor=database.rawQuery("select count(_id) as c from news_list where rowkey=?", new String[]{data.pk});
	        if(data!=null && cursor!=null){
	          if(cursor.moveToFirst()){
	            int count=cursor.getInt(0);
	            if(count >0){
	              ret=-2;
	            }else{
	            	cursor.close();
	            	cursor=null;
		              // A thumbnail_pic that passes the http check becomes the single lbimg entry
		              // and sets picnums to 1. thumbnail_pic_m does the same for miniimg and
		              // miniimg_size. gtype is not set and defaults to 0.
		              boolean ispicnews=HttpHelper.isHttpUrl(data.thumbnail_pic);
		              ContentValues values=new ContentValues();
		              values.put("name",name);
		              values.put("date",data.date);
		              values.put("hotnews",false);
		              values.put("rowkey",data.pk);
		              values.put("topic",data.title);
		              values.put("url",data.url);
		              values.put("source",data.author_name);
		              values.put("time",System.currentTimeMillis());
		              values.put("ispicnews",ispicnews);
		              values.put("picnums",ispicnews?1:0);
		              values.put("praisecnt",0);
		              values.put("tramplecnt",0);
		              if(ispicnews){
		                values.put("lbimg",data.thumbnail_pic);
		              }
		              boolean b_miniimg=HttpHelper.isHttpUrl(data.thumbnail_pic_m);
		              values.put("miniimg_size",b_miniimg?1:0);
		              if(b_miniimg){
		                values.put("miniimg",data.thumbnail_pic_m);
		              }
		              ret=database.insert("news_list", null, values);
	            }
	          }
	        }
	      }catch(Exception e){
	        e.printStackTrace();
	      }finally{
	        if(cursor!=null){
	          cursor.close();
	        }
	        if(database!=null){
	          database.close();
	        }
	      }
	      return ret;
	    }
	  public synchronized long saveZakerUrl(ZakerNewsItem.ZakerItem item,String name)
	    {
	      Cursor cu=null;
	      long re=-3;
	      database=instance.getWritableDatabase();
	      try{
	        // Works as an upsert keyed on pk. An existing pk gets its url and name overwritten and
	        // returns the number of updated rows. A new pk returns the insert row id.
	        cu=database.rawQuery("select count(_id) as c from zakerurl where pk=?",new String[]{item.pk});
	        if(item!=null && cu!=null){
	          if(cu.moveToFirst()){
	            int c=cu.getInt(0);
	            if(c>0){
	              // The -2 is replaced by the update's row count unless the update throws.
	              re=-2;
	              cu.close();
	              ContentValues cv=new ContentValues();
                cv.put("pk",item.pk);
                cv.put("url",item.api_url);
                cv.put("name",name);
                re=database.update("zakerurl", cv, "pk=?",new String[]{item.pk});
	            }else{
	            	cu.close();
		              ContentValues cv=new ContentValues();
		              cv.put("pk",item.pk);
		              cv.put("url",item.api_url);
		              cv.put("name",name);
		              re=database.insert("zakerurl", null, cv);
	            }
	          }else{
	            re=-3;
	          }
	          if(cu!=null){
	            cu.close();
	          }
	        }
	      }catch(Exception e){
	        e.printStackTrace();
	      }finally{
	        if(cu!=null){
	          cu.close();
	        }
	        if(database!=null){
	          database.close();
	        }
	      }
	      return re;
	    }
	    public synchronized long updateZakerUrl(String keyword,String url)
	    {
	      database=instance.getWritableDatabase();
	      Cursor cursor=null;
	      long ressult=-3;
	      try{
	        // Only updates a pk that already exists; an empty keyword or an unknown pk leaves the
	        // result at -3.
	        cursor=database.rawQuery("select count(_id) as c from zakerurl where pk=?",new String []{keyword});
	        if(!TextUtils.isEmpty(keyword) && cursor!=null && cursor.moveToFirst()){
	          int c=cursor.getInt(0);
	          if(c>0){
	            ressult=-2;
	            cursor.close();
	            ContentValues cv=new ContentValues();
	            cv.put("pk",keyword);
	            // Appends a fixed query parameter, so a stored "X" becomes "X&num=20". The name
	            // column is left unchanged.
	            cv.put("url",url+"&num=20");
	            ressult=database.update("zakerurl", cv,"pk=?", new String[]{keyword});
	          }
	        }
	      }catch(Exception e){
	        e.printStackTrace();
	      }finally{
	        if(cursor!=null){
	          cursor.close();
	        }
	        if(database!=null){
	          database.close();
	        }
	      }
	      return ressult;
	    }
	  //根据栏目名称查询栏目地址
	    public synchronized String getZakerUrl(String name)
	    {
	      String url="";
	      database=instance.getWritableDatabase();
	      Cursor re=null;
	      if(!TextUtils.isEmpty(name)){
	        try{
	        // There is no ORDER BY, so if several pks share a name, the url comes from whichever
	        // matching row SQLite returns first. Errors are swallowed and "" is returned.
	        re=database.rawQuery("select url from zakerurl where name=?",new String[]{name});
	        if(re!=null && re.moveToFirst()){
	          url=re.getString(0);
	        }
	        }catch(Exception e){}
	        finally{
	          if(re!=null){
	            re.close();
	          }
	          if(database!=null){
	            database.close();
	          }
	        }
	      }
	      return url;
	    }
	
}
