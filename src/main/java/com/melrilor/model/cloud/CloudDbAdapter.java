/*
 * Keeps cloud message users, search keys and related tables in a local SQLite database. open()
 * must run before any other method, because it builds the nested helper and stores the writable
 * database that every query, insert and update uses directly. saveUser is the path for user
 * records: it looks the user up through queryUser, then either inserts through insertUser or
 * updates only the nick and password values that changed. The helper creates every table on a
 * fresh install and moves older schemas forward step by step on upgrade.
 */
package com.melrilor.model.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.melrilor.util.Logger;

public final class CloudDbAdapter {

	private final Context context;
	/**
	 * Both public fields stay null until open() assigns them, so calling any query or update
	 * before open() fails.
	 */
	public SQLiteDatabase database;
	public CloudDbHelper dbHelper;

	public CloudDbAdapter(final Context context) {
		this.context = context;
	}

	/**
	 * Each call builds a new helper and fetches a writable database again, replacing the earlier
	 * references.
	 */
	public final CloudDbAdapter open() {
		this.dbHelper = new CloudDbHelper(this.context, this);
		this.database = this.dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Sets _to to "1" for the row with this _id, and only if that row's tp is '0'; rows with any
	 * other tp are left unchanged.
	 */
	public final void markMessageRead(final long id) {
		final ContentValues values = new ContentValues();
		values.put("_to", "1");
		this.database.update("CLOUD_MSG", values, "_id=? and tp='0'", new String[] { String.valueOf(id) });
	}

	/**
	 * Returns the user's row id as a string: the existing _id when the user is found, otherwise
	 * the id from insertUser, which is "-1" when nothing was inserted.
	 */
	public final String saveUser(String user, String nick, String password) {
		int id = -1;
		String oNick = "";
		String oPassword = "";
		// The literal text "null" is treated as a missing password, so it is never stored or
		// compared.
		if ((password != null) && password.equals("null")) {
			password = null;
		}
		// With a null user, queryUser has no selection and matches every row, so the first row of
		// the table is the one used.
		final Cursor cursor = queryUser(user);
		if (cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex("_id"));
			oNick = cursor.getString(cursor.getColumnIndex("unick"));
			oPassword = cursor.getString(cursor.getColumnIndex("pushpw"));
			if (oNick == null) {
				oNick = "";
			}
			if (oPassword == null) {
				oPassword = "";
			}
		}
		cursor.close();

		// The long row id from insertUser is narrowed to int before it is turned into text.
		if (id < 0) {
			String result = String.valueOf((int) insertUser(user, nick, password));
			return result;
		} else {
			// Values equal to the stored ones are dropped, so only real changes are written. For
			// example, stored nick "a" with password "x", called with "a" and "y", updates only
			// pushpw to "y".
			if ((password != null) && oPassword.equals(password)) {
				password = null;
			}
			if ((nick != null) && oNick.equals(nick)) {
				nick = null;
			}

			if ((password != null) || (nick != null)) {
				final long uid = id;
				boolean do_update = false;
				final ContentValues values = new ContentValues();
				// Empty values and the text "null" are never written, so a call with only such
				// values makes no update.
				if (!TextUtils.isEmpty(nick) && !"null".equals(nick)) {
					do_update = true;
					values.put("unick", nick);
				}
				if (!TextUtils.isEmpty(password) && !"null".equals(password)) {
					do_update = true;
					values.put("pushpw", password);
				}
				if (do_update) {
					this.database.update("CLOUD_MSG_USER", values, "_id=?", new String[] { String.valueOf(uid) });
				}
			}

			return String.valueOf(id);
		}
	}

	/**
	 * A null user returns every user row. The caller owns the returned cursor and must close it.
	 */
	public final Cursor queryUser(final String user) {
		String selection = null;
		String[] selectionArgs = null;
		if (user != null) {
			selection = "_u=?";
			selectionArgs = new String[] { user };
		}
		return this.database.query("CLOUD_MSG_USER", null, selection, selectionArgs, null, null, null);
	}

	/**
	 * Returns -1 without touching the table when user is empty or "null". The nick is stored as
	 * given, and a missing password is stored as an empty string.
	 */
	public final long insertUser(final String user, final String nick, final String password) {
		long id = -1L;

		if (!TextUtils.isEmpty(user) && !"null".equals(user)) {
			final ContentValues values = new ContentValues();
			values.put("_u", user);
			values.put("unick", nick);
			if (!TextUtils.isEmpty(password) && !"null".equals(password)) {
				values.put("pushpw", password);
			} else {
				values.put("pushpw", "");
			}
			// The unique index on _u makes a second insert for an existing user get ignored
			// instead of throwing.
			id = this.database.insertWithOnConflict("CLOUD_MSG_USER", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
		return id;
	}

	/**
	 * Rows come back ordered by _id; a null key returns all search keys. The caller must close the
	 * cursor.
	 */
	public final Cursor querySearchKeys(String key) {
		String selection = null;
		String[] selectionArgs = null;
		if (key != null) {
			selection = "schkey=?";
			selectionArgs = new String[] { key };
		}
		return this.database.query("CLOUD_SEARCHKEY", null, selection, selectionArgs, null, null, "_id");
	}

	/**
	 * The id is passed as text and bound to the _id placeholder, so no rows are deleted if it
	 * matches none.
	 */
	public final void deleteSearchKey(String id) {
		this.database.delete("CLOUD_SEARCHKEY", "_id=?", new String[] { id });
	}

	/**
	 * Owns the schema of the database file "wisecloud". Its version number decides whether
	 * onCreate or onUpgrade runs when the database is opened.
	 */
	public static final class CloudDbHelper extends SQLiteOpenHelper {

		private CloudDbAdapter adapter;

		public CloudDbHelper(final Context context, final CloudDbAdapter msgdbadapter) {
			// Raising this version is what triggers onUpgrade on existing installs; any new schema
			// step must also be added there.
			super(context, "wisecloud", null, 8);

			this.adapter = msgdbadapter;
		}

		/**
		 * Builds the full current schema in one pass, so a fresh install never runs the upgrade
		 * steps.
		 */
		@Override
		public final void onCreate(final SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE CLOUD_PUSH (_id INTEGER PRIMARY KEY AUTOINCREMENT, tp varchar(5),")
			.append("pu varchar(50),_to varchar(50),mtp varchar(5),file varchar(255),txt TEXT,")
			.append("_date varchar(30),sid INTEGER);");
			db.execSQL(sb.toString());
			

			sb = new StringBuilder();
			sb.append("CREATE TABLE CLOUD_MSG_USER (_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
			.append("_u varchar(50),unick varchar(100),pushpw varchar(30),fr varchar(5));");
			db.execSQL(sb.toString());

			sb = new StringBuilder();
			sb.append("CREATE TABLE CLOUD_MSG (_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
			.append("mu varchar(50),_to varchar(50),tp varchar(5),txt TEXT,")
			.append("_date varchar(30),sid INTEGER);");
			db.execSQL(sb.toString());

			sb = new StringBuilder();
			sb.append("CREATE TABLE CLOUD_LASTID (_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
			.append("msgid INTEGER,pushid INTEGER);");
			db.execSQL(sb.toString());

			sb = new StringBuilder();
			sb.append("CREATE TABLE CLOUD_SEARCHKEY (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("schkey VARCHAR(255),egnid INTEGER);");
			db.execSQL(sb.toString());
			sb = new StringBuilder();
			// CLOUD_LASTID starts with one row holding zeros for msgid and pushid.
			sb.append("INSERT INTO CLOUD_LASTID (msgid,pushid) values(0,0);");
			db.execSQL(sb.toString());

			// This index backs the CONFLICT_IGNORE insert in insertUser, keeping one row per user.
			db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS I_CLOUD_MSG_USER_INS ON " + " CLOUD_MSG_USER(_u)");

            sb = new StringBuilder();
            sb.append("CREATE TABLE CLOUD_CACHE (_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append("type_id varchar(2),html TEXT);");
            db.execSQL(sb.toString());

		}

		@Override
		public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			StringBuilder sb;
			Logger.logVerbose("CDbAdapter", "Upgrading database.");
			// Each older version falls through to the steps of all later versions
			try {
				switch (oldVersion) {
                    case 1:
                        // Version 1 gets CLOUD_PUSH recreated without sid, which is then added by
                        // the version 2 step that follows.
                        db.execSQL("DROP TABLE IF EXISTS CLOUD_PUSH;");
                        sb = new StringBuilder();
                        sb.append("CREATE TABLE CLOUD_PUSH (_id INTEGER PRIMARY KEY AUTOINCREMENT, tp varchar(5),")
                                .append("pu varchar(50),_to varchar(50),mtp varchar(5),file varchar(255),txt TEXT,")
                                .append("_date varchar(30));");
                        db.execSQL(sb.toString());
                    case 2:
                        db.execSQL("ALTER TABLE CLOUD_PUSH ADD COLUMN sid INTEGER;");
                        db.execSQL("ALTER TABLE CLOUD_MSG ADD COLUMN sid INTEGER;");
                        sb = new StringBuilder();
                        sb.append("CREATE TABLE CLOUD_LASTID (_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                .append("msgid INTEGER,pushid INTEGER);");
                        db.execSQL(sb.toString());
                        sb = new StringBuilder();
                        sb.append("INSERT INTO CLOUD_LASTID (msgid,pushid) values(0,0);");
                        db.execSQL(sb.toString());
                    case 3:
                    case 4:
                        sb = new StringBuilder();
                        sb.append("CREATE TABLE CLOUD_SEARCHKEY (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                                .append("schkey VARCHAR(255),egnid INTEGER);");
                        db.execSQL(sb.toString());
                        db.execSQL("ALTER TABLE CLOUD_MSG_USER ADD COLUMN pushpw VARCHAR(30);");
                    case 5:
                        // Removes push rows whose sid is null, negative or an empty string.
                        db.execSQL("delete from CLOUD_PUSH where ifnull(sid,-1)<0 or sid=\"\";");
                    case 6:
                        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS I_CLOUD_MSG_USER_INS ON " + " CLOUD_MSG_USER(_u)");

                    case 7:
                        sb = new StringBuilder();
                        sb.append("CREATE TABLE CLOUD_CACHE (_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                .append("type_id varchar(2),html TEXT);");

                        db.execSQL(sb.toString());

				}
			} catch (Exception ex) {
				// Any failing statement is logged and the remaining steps are skipped, with no
				// rethrow.
				Logger.logThrowableWithTag("CDbAdapter", ex);
			}
		}

	}
}
