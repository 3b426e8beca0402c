/*
 * Creates and opens the local SQLite file gamescore.sqlite, which holds one table, needs, with a
 * text name and four text count columns per row. SQLiteOpenHelper calls onCreate the first time
 * the file is opened with no schema. It calls onUpgrade when the stored version is lower than
 * DATABASE_VERSION. That method logs a warning, drops the table and runs the same create statement
 * again.
 */
package com.ts.mblocks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "gamescore.sqlite";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which recreates the
	 * needs table and loses its rows.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = 
			"create table needs (_id integer primary key autoincrement, "
			+ "name text not null, "
			+ "games_played text not null, " 
			+ "games_win text not null, "
			+ "games_draw text not null, "
			+ "hands_played text not null" + ");";

	public DBHelper(Context context)
	{
		// The file name must match the absolute path in Utility.dbPath and in statistics, which
		// open this same file by path rather than through this helper.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		// The game, win, draw and hand counts are declared as text, not integer columns.
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(DBHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// The drop has to come first because the create statement has no "if not exists" and would
		// fail on an existing table.
		db.execSQL("DROP TABLE IF EXISTS needs");
		onCreate(db);
	}

}
