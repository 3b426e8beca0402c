package com.ts.mblocks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The score database at the fixed path the code opens, as the host's part of the tests. */
class Scores {
	/** Makes the app's database folder, as Android does at install, with an empty score file. */
	static void fresh() throws IOException {
		File db = new File(Utility.dbPath);
		db.getParentFile().mkdirs();
		new File(Utility.dbPath + "-journal").delete();
		new FileOutputStream(db).close();
	}

	/** The stored rows, oldest first: "player flips time level". */
	static List<String> stored() {
		List<String> rows = new ArrayList<String>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Utility.dbPath, null, SQLiteDatabase.OPEN_READONLY);
		Cursor cur = db.rawQuery("select player, pairflipped, timetaken, level from score1 order by id", null);
		while (cur.moveToNext())
			rows.add(cur.getString(0) + " " + cur.getString(1) + " " + cur.getString(2) + " " + cur.getString(3));
		cur.close();
		db.close();
		return rows;
	}
}
