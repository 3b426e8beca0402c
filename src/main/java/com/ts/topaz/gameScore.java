/*
 * Keeps an in-memory list of game scores and mirrors it to the SQLite table score1 in the file
 * given by setPath, which must be set before init, getScore, reset or updateScore. Each of those
 * four methods opens its own connection and closes it when done. init creates the table; getScore
 * replaces the list with the stored rows; updateScore deletes every stored row through reset, then
 * inserts the whole list. Exceptions are swallowed, so the list or table is left as far as the
 * work got.
 */
package com.ts.topaz;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public class gameScore {
	
	String dbPath;
	boolean bSound;
	/**
	 * Row ids collected by the last getScore or reset; reset empties it again when it finishes.
	 */
	List<String> recID = new ArrayList<String>();
	String CREATE_TABLE_SCORES = "create table score1 (id integer primary key autoincrement, timetaken text not null, " +
			"player text not null, pairflipped text not null, level text not null);";
	String SELECT_SCORES = "select * from score1";
	List<Score> listScore = new ArrayList<Score>();
	
	public gameScore(){
		
	}
	
	// set the path to the database file
	public void setPath(String path) {
		
		dbPath = path;		
	}
	
	public void setSound(boolean flag){
		
		bSound = flag;
	}
	
	public boolean getSound(){
		
		return bSound;
	}
	
	public void addScore(Score score){
		
		listScore.add(score);
	}
	
	public List<Score> getScoreList(){
		
		return listScore;
	}
	
	// open (or create) the db and create the score table if querying it fails
	public void init() {				
		
		SQLiteDatabase db = null;
		
		try{
			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			
			try{

				// The select only probes whether score1 exists; any SQLiteException here is taken
				// to mean a missing table and leads to the create.
				db.rawQuery(SELECT_SCORES, new String[]{}).close();
				
			} catch (SQLiteException e1){
			
				db.execSQL(CREATE_TABLE_SCORES);
			}				
			
		} catch (Exception e){
			
		}
		
		if (db != null){
			
			db.close();		
		}
		
	}
	
	// load all the score records of the db into the score list
	public void getScore() {
		
		listScore.clear();
		SQLiteDatabase db = null;

		try{
			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);

			Cursor cur = db.rawQuery(SELECT_SCORES, new String[] {});
			cur.moveToFirst();

			int numcols = cur.getColumnCount(); 
			recID.clear();

			// The loop stops once moveToNext steps past the last row, where the position equals
			// getCount.
			while (cur.getPosition() < cur.getCount()) {

				int idx;
				Score scr = new Score();
				
				for (idx=0; idx < numcols; idx++){

					String name = cur.getColumnName(idx);
					String val = cur.getString(idx);

					// Columns are matched by name and stored as text, so numeric fields are parsed
					// back; a non-numeric value throws and leaves the list holding only the rows
					// built before it.
					if(name.equalsIgnoreCase("timetaken")){
					
						scr.time = Integer.parseInt(val);
					} else if (name.equalsIgnoreCase("pairflipped")){
					
						scr.flipped = Integer.parseInt(val);
					} else if (name.equalsIgnoreCase("player")){
					
						scr.player = val;
					} else if (name.equalsIgnoreCase("level")){
					
						scr.level = Integer.parseInt(val);
					} else if(name.equalsIgnoreCase("id")){
					
						scr.ID = val;
						recID.add(val);
					}					
				}
				
				listScore.add(scr);
				cur.moveToNext();
			}
			
			cur.close();

		} catch (Exception e1){

		}

		if (db != null){

			db.close();
		}


	}
	
	public void reset(){
		
		SQLiteDatabase db = null;
		
		try{
			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);

			Cursor cur = db.rawQuery(SELECT_SCORES, new String[] {});
			cur.moveToFirst();

			int numcols = cur.getColumnCount(); 
			recID.clear();

			while (cur.getPosition() < cur.getCount()) {

				int idx;
				Score scr = new Score();
				
				for (idx=0; idx < numcols; idx++){

					String name = cur.getColumnName(idx);
					String val = cur.getString(idx);

					if(name.equalsIgnoreCase("id")){
					
						scr.ID = val;
						recID.add(val);
					}					
				}
				
				cur.moveToNext();
			}
			
			cur.close();			
			
			// start db transaction to delete all records			
			db.beginTransaction();

			for(int i=0; i<recID.size(); i++){

				String id = recID.get(i);

				// Ids come from the integer primary key, which is why they can be appended
				// straight into the DELETE text; empty ids are skipped.
				if(!id.equalsIgnoreCase("")){			

					String sql = "DELETE FROM score1 WHERE id=" + id;				
					db.execSQL(sql);
				}
			}

			db.setTransactionSuccessful();
			db.endTransaction();
		
		} catch (Exception e1){
			
		}
		
		if (db != null){
			
			db.close();		
		}		
		
		recID.clear();
	}
	
	/**
	 * Because reset first wipes the table, the stored scores become exactly listScore; a caller
	 * that adds a score without first loading with getScore drops the earlier stored scores.
	 */
	public void updateScore(){
		
		// delete any existing record first since we will insert new
		reset();
		
		SQLiteDatabase db = null;

		try{
			
			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);

			db.beginTransaction();
			
			// loop thru the score list and insert into db
			for (int i=0; i<listScore.size(); i++) {

				Score scr = listScore.get(i);				
			
				// Passing null for id lets autoincrement assign it; the other values bind in
				// column order timetaken, player, pairflipped, level.
				db.execSQL("INSERT INTO score1 VALUES(null, ? , ? , ? , ?)",
						new Object[] {
								String.valueOf(scr.time),
								String.valueOf(scr.player),
								String.valueOf(scr.flipped),
								String.valueOf(scr.level) });
			}
			
			db.setTransactionSuccessful();
			db.endTransaction();
			
		} catch(Exception e) {
			
			// store previously inserted records
			if (db != null){

				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}

		if (db != null){

			db.close();
		}
	}
	
	/**
	 * Non-static inner class, so each Score needs an enclosing gameScore; ID is filled only when a
	 * row is read back from the table.
	 */
	public class Score {
		
		public int time;
		public int flipped;
		public String player;
		public int level;
		public String ID;
	}
}
