package com.melrilor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrilor.model.items.WallPaperItem;
import com.melrilor.util.ConvertUtils;
import com.melrilor.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A database adapter.
 */
public final class DbAdapter {
	/**
	 * The context.
	 */
	private final Context context;

	/**
	 * The database helper.
	 */
	public DbOpenHelper helper;
	
	/**
	 * The database instance.
	 */
	public SQLiteDatabase db;
	/**
	 * Whether the whitelist table was just created and still needs its default entry.
	 */
	protected boolean seedWhitelist = false;
	

	/**
	 * Creates a new instance of DbAdapter.
	 * @param context the context.
	 */
	public DbAdapter(final Context context) {
		// The helper and database are created in open(), not here, so every other method needs
		// open() to have run first.
		this.context = context;
	}
	
	/**
	 * Opens or creates the database.
	 * @return This DbAdapter.
	 */
	public final DbAdapter open() {
		// A new helper is made per call. Its onCreate or onUpgrade runs inside getWritableDatabase
		// and may set seedWhitelist, so the flag must be checked after that call.
		this.helper = new DbOpenHelper(this.context, this);
		this.db = this.helper.getWritableDatabase();
		// Set only when the ADBLOCK_WHITELIST table was just created. The default entry is
		// therefore inserted once per table creation, and the flag is cleared so later opens skip
		// it.
		if (this.seedWhitelist) {
			addWhitelistUrl("google.com/reader");
			this.seedWhitelist = false;
		}
		return this;
	}

	/**
	 * Whether the database is open.
	 * @return True if the database is open.
	 */
	public final boolean isOpen() {
		// False before open() has run, as well as after the database is closed.
		return null == this.db ? false : this.db.isOpen();
	}

	/**
	 * Returns the AdBlock whitelist URL with the given row id.
	 * @param id the row id.
	 * @return the URL, or null if there is no such row.
	 */
	public final String getWhitelistUrl(final long id) {
		// The id is a long joined straight into the selection, so it needs no quoting. The query
		// returns no row, and this method returns null, when the id is absent.
		final Cursor wlCursor = this.db.query(true, "ADBLOCK_WHITELIST",
				new String[] { "_id",
					"url" }, "_id" + "=" + id, null, null, null, null,
				null);
		String url = null;
		try {
			if (wlCursor != null) {
				if(wlCursor.moveToFirst()){
					final int idx = wlCursor.getColumnIndex("url");
					url = wlCursor.getString(idx);
				
				}
				
			}
		} finally {
			if (wlCursor != null) {
				wlCursor.close();
			}
		}
		return url;
	
	}
	
	/**
	 * Queries all AdBlock URL whitelist items.
	 * @return A list of all AdBlock whitelist URLs.
	 */
	public final List<String> getWhitelistUrls() {
		// An empty whitelist yields an empty list, never null.
		final List<String> list = new ArrayList<String>();
		final Cursor whitelistCursor = queryWhitelist();
		try{
			if(whitelistCursor != null){
				if(whitelistCursor.moveToFirst()){				
					do{
						final int idx = whitelistCursor.getColumnIndex("url");
						list.add(whitelistCursor.getString(idx));
					}while(whitelistCursor.moveToNext());
				}
			}
		}finally{
			if(whitelistCursor != null){
				whitelistCursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Queries all AdBlock URL whitelist rows.
	 * @return A Cursor over all AdBlock URL whitelist rows.
	 */
	public final Cursor queryWhitelist(){
		// The caller owns the returned cursor and must close it.
		return db.query("ADBLOCK_WHITELIST", new String[] { "_id",
				"url" }, null, null, null,
				null, null);
	}
	
	/**
	 * Adds a AdBlock URL to the whitelist.
	 * @param url the URL.
	 */
	public final void addWhitelistUrl(final String url) {
		final ContentValues cv = new ContentValues();
		cv.put("url", url);
		// url is NOT NULL in the table. SQLiteDatabase.insert returns -1 rather than throwing on
		// such a failure, and that result is not kept here.
		this.db.insert("ADBLOCK_WHITELIST", null, cv);
	}

	
	/**
	 * Returns the mobile view URL with the given row id.
	 * @param id the row id.
	 * @return the URL, or null if there is no such row.
	 */
	public final String getMobileViewUrl(final long id){
		final Cursor wlCursor = this.db.query(true, "MOBILE_VIEW_URL",
				new String[] { "_id",
					"url" }, "_id" + "=" + id, null, null, null, null,
				null);
		String url = null;
		try {
			if (wlCursor != null) {
				if(wlCursor.moveToFirst()){
					final int idx = wlCursor.getColumnIndex("url");
					url = wlCursor.getString(idx);
				
				}
				
			}
		} finally {
			if (wlCursor != null) {
				wlCursor.close();
			}
		}
		return url;
	
	}	
	
	/**
	 * Queries all mobile view URLs.
	 * 
	 * @return A Cursor over all mobile view URL rows.
	 */
	public final Cursor queryMobileViewUrls() {
		return db.query("MOBILE_VIEW_URL", new String[] { "_id",
				"url" }, null, null, null,
				null, null);
	}
	
	
	/**
	 * Returns all home remove URLs.
	 * 
	 * @return the list of home remove URLs.
	 */
	public final List<String> getHomeRemoveUrls() {
		List<String> list = new ArrayList<String>();
		Cursor homeRemoveCursor = db.query("HOME_REMOVE_URL", new String[] { "_id",
				"url" }, null, null, null,
				null, null);
		if(homeRemoveCursor.moveToFirst()){
			do{
				list.add(homeRemoveCursor.getString(homeRemoveCursor.getColumnIndex("url")));
			}while(homeRemoveCursor.moveToNext());
			
		}
		homeRemoveCursor.close();
		return list;
	}
	
	
	/**
	 * 插入一条壁纸数据
	 * @param wItem
	 */
	public final void addWallpaper(final WallPaperItem wItem ){
		final ContentValues cv = new ContentValues();
    	cv.put("id", wItem.id);
    	cv.put("tp", wItem.type);
    	cv.put("title", wItem.title);
    	cv.put("thumb", ConvertUtils.drawableToPngBytes(wItem.thumb));
    	cv.put("path", wItem.path);
    	cv.put("url", wItem.url);
    	// isselected is stored as 1 or 0, and the readers treat only 1 as selected.
    	cv.put("isselected", wItem.isselected ? 1 : 0);
    	cv.put("createtime", wItem.createtime);
    	this.db.insert("WALLPAPER", null, cv);
		
	}
	
	/**
	 * 取得壁纸数据
	 * @return the wallpapers, or null if reading them failed
	 */
	public final List<WallPaperItem> getWallpapers(){
		
		// The id>=0 filter leaves out rows with negative ids. Distinct mode drops rows that are
		// identical in every column read.
		Cursor wpCursor =  this.db.query(true, "WALLPAPER", new String[] { "id",
				"tp","title","thumb", 
				"path","url",
				"isselected",
				"createtime" }, "id"+">=0", null, null, null, null,
				null);
		WallPaperItem item;
		List<WallPaperItem> items = new ArrayList<WallPaperItem>();
		try {
			if(wpCursor.moveToFirst()){
				do{
					item = new WallPaperItem(
							wpCursor.getLong(wpCursor.getColumnIndex("id")),
							wpCursor.getInt(wpCursor.getColumnIndex("tp")),
							wpCursor.getString(wpCursor.getColumnIndex("title")),
							wpCursor.getBlob(wpCursor.getColumnIndex("thumb")),
							wpCursor.getString(wpCursor.getColumnIndex("path")),
							wpCursor.getString(wpCursor.getColumnIndex("url")),
							wpCursor.getInt(wpCursor.getColumnIndex("isselected")) == 1,
							wpCursor.getLong(wpCursor.getColumnIndex("createtime")));
					items.add(item);
					
				}while(wpCursor.moveToNext());
				
			}
			
		} catch (Exception e) {
			Logger.logThrowableWithTag("DbAdapter", e);
			// A read failure returns null, while an empty table returns an empty list, so callers
			// must tell the two apart.
			return null;
		}finally{
			if(wpCursor != null){
				try {
					wpCursor.close();
				} catch (Exception e2) {
				}
			}
		}
		
		return items;
		
	}
	

	/**
	 * 取得指定壁纸
	 * @param id
	 * @param tp
	 * @return
	 */
	public final WallPaperItem getWallpaper(final long id, final int tp){
		
	
		// A wallpaper is keyed by id and tp together. The same id with another tp is a different
		// row.
		Cursor wpCursor =  this.db.query(true, "WALLPAPER", new String[] { "id",
				"tp","title","thumb", 
				"path","url",
				"isselected",
				"createtime" }, "id"+"=? " +
						" and " + "tp" +" =? "
						, new String[] {String.valueOf(id), String.valueOf(tp)}, null, null, null,
				null);
		
		WallPaperItem item;
		try {
			if(wpCursor.moveToFirst()){
				item = new WallPaperItem(
						wpCursor.getLong(wpCursor.getColumnIndex("id")),
						wpCursor.getInt(wpCursor.getColumnIndex("tp")),
						wpCursor.getString(wpCursor.getColumnIndex("title")),
						wpCursor.getBlob(wpCursor.getColumnIndex("thumb")),
						wpCursor.getString(wpCursor.getColumnIndex("path")),
						wpCursor.getString(wpCursor.getColumnIndex("url")),
						wpCursor.getInt(wpCursor.getColumnIndex("isselected")) == 1,
						wpCursor.getLong(wpCursor.getColumnIndex("createtime")));
				return item;
			}
			
		} catch (Exception e) {
			Logger.logThrowableWithTag("DbAdapter", e);
			return null;
		}finally{
			wpCursor.close();
		}
		// Reached when no row matches. A failed read also returns null.
		return null;

	}

	/**
	 * 取得壁纸ID的最大值
	 * @return
	 */
	public final long getMaxWallpaperId(){
		// Only rows with tp 1 count. An aggregate always yields exactly one row, so moveToFirst is
		// true even with no such rows, and the value read is then the cursor's reading of a NULL.
		Cursor cursor = this.db.rawQuery("SELECT MAX("+"id" +") as i_lastid FROM " + "WALLPAPER" + " WHERE tp =? "
				, new String[] { "1" });
		try {
			if(cursor.moveToFirst()){
				return cursor.getLong(cursor.getColumnIndex("i_lastid"));
			}
			
			return 0l;
		} catch (Exception e) {
			Logger.logThrowableWithTag("DbAdapter", e);
		} finally{
			cursor.close();
		}
		return 0l;
	}
	
	
	/**
	 * 根据ID选择壁纸
	 * @param id
	 * @param type
	 */
	public final void selectWallpaper(final long id, final int type) {
    	final ContentValues args = new ContentValues();
        args.put("isselected", 1);
        
        // Only matching rows are set to 1, and any other row stays as it was. clearSelection
        // resets every row with id>=0.
        this.db.update("WALLPAPER", args, "id"+"=?  and tp =? ", new String[]{String.valueOf(id), String.valueOf(type)});
    }
	
	
	/**
	 * 清除所有壁纸选择状态
	 */
	public final void clearSelection(){
		final ContentValues args = new ContentValues();
        args.put("isselected", 0);        
        this.db.update("WALLPAPER", args, "id"+">=0", null);
	}

	/**
	 * 是否拥有指定的壁纸
	 * @param id
	 * @param type
	 * @return
	 */
	public final boolean hasWallpaper(final long id, final int type) {
		boolean hasWallpaper = false;
		Cursor cursor =  db.query(true, "WALLPAPER", new String[] { "id"}, "id" + "=?" 
				+ " and " + "tp" + " =? ", new String[] {String.valueOf(id), String.valueOf(type)}, null, null, null, null);
		try {
			// A failed query reads as false, the same as "not present".
			hasWallpaper = cursor.moveToFirst();
		} catch (Exception e) {
			Logger.logThrowableWithTag("DbAdapter", e);
		}finally{
			cursor.close();
		}
		return hasWallpaper;
	}
	/**
	 * Creates and upgrades the browser database.
	 */
	public static final class DbOpenHelper extends SQLiteOpenHelper {
		
		/**
		 * The owning DbAdapter class.
		 */
		private DbAdapter owner;

		/**
		 * Creates a new instance of DbOpenHelper.
		 * @param context the current context.
		 * @param dbAdapter the owning adapter.
		 */
		public DbOpenHelper(final Context context, final DbAdapter dbAdapter) {
			// Version 11 must match onCreate's full schema. A higher version needs a new case in
			// onUpgrade.
			super(context, "MELRILOR", null, 11);
			this.owner = dbAdapter;
		}

		/**
		 * Creates a new database.
		 * @param db the database instance
		 */
		@Override
		public final void onCreate(final SQLiteDatabase db) {
			final String createWhitelist = "CREATE TABLE ADBLOCK_WHITELIST (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL);";

			final String createMobileViewUrl = "CREATE TABLE MOBILE_VIEW_URL (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL);";


			final String createHomeRemoveUrl = "CREATE TABLE HOME_REMOVE_URL (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL);";
			
			final String createMessage = "CREATE TABLE MSG (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL,utype INTEGER DEFAULT 0,clsid INTEGER DEFAULT 0,title TEXT NOT NULL,contents TEXT NOT NULL,url TEXT NOT NULL,isread INTEGER DEFAULT 0,createtime INTEGER);";
			
			final String createWallpaper = "CREATE TABLE WALLPAPER (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL,tp INTEGER DEFAULT 0,title INTEGER DEFAULT 0,thumb TEXT NULL,path TEXT NULL,url TEXT NULL,isselected INTEGER DEFAULT 0,createtime INTEGER);";
			db.execSQL(createWhitelist);
			db.execSQL(createMobileViewUrl);
			db.execSQL(createHomeRemoveUrl);
			//消息
			db.execSQL(createMessage);
			//壁纸数据
			db.execSQL(createWallpaper);
			
			// The adapter picks this flag up in open() and inserts the default whitelist entry
			// there.
			this.owner.seedWhitelist = true;
		}

		/**
		 * Upgrades the database.
		 * @param db the database instance
		 * @param oldVersion the old version
		 * @param newVersion the new version
		 */
		@Override
		public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			Logger.logVerbose("DbAdapter",
					"Upgrading database.");
			// Each case falls through so every table added after the old version is created
			switch(oldVersion){
				case 1:
				case 2:
				case 3:
					final String createWhitelist = "CREATE TABLE ADBLOCK_WHITELIST (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL);";
					db.execSQL(createWhitelist);
					// The table is new here too, so it gets the same default entry as a fresh
					// install.
					this.owner.seedWhitelist = true;
				case 4:
					final String createMobileViewUrl = "CREATE TABLE MOBILE_VIEW_URL (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL);";
					db.execSQL(createMobileViewUrl);
					
				case 5:
				case 6:
				case 7:
					final String createHomeRemoveUrl = "CREATE TABLE HOME_REMOVE_URL (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL);";
					db.execSQL(createHomeRemoveUrl);
					
				case 8:
				case 9:
					final String createMessage = "CREATE TABLE MSG (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL,utype INTEGER DEFAULT 0,clsid INTEGER DEFAULT 0,title TEXT NOT NULL,contents TEXT NOT NULL,url TEXT NOT NULL,isread INTEGER DEFAULT 0,createtime INTEGER);";
					//消息
					db.execSQL(createMessage);
					
				case 10:
					final String createWallpaper = "CREATE TABLE WALLPAPER (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL,tp INTEGER DEFAULT 0,title INTEGER DEFAULT 0,thumb TEXT NULL,path TEXT NULL,url TEXT NULL,isselected INTEGER DEFAULT 0,createtime INTEGER);";
					//壁纸数据
					db.execSQL(createWallpaper);
			}
		}
	}
}
