/*
 * Shows saved scores in a table. onCreate points gameScore at the database file, loads its scores,
 * and loadScore appends one TableRow per score, starting from the end of the list. The reset
 * button clears the scores through gameScore, removes the rows that were added, reloads and
 * rebuilds them. The table's first three children are kept as fixed rows, and only rows after them
 * are removed.
 */
package com.ts.mblocks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ts.topaz.gameScore;
import com.ts.topaz.gameScore.Score;

import java.util.List;

public class statistics extends Activity {
	public static final int MENU_ITEM_START = Menu.FIRST;
	public static final int MENU_ITEM_PREF = Menu.FIRST + 1;
	gameScore oScore;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.statistics);
		// setPath, init and getScore are called in this order, and only then does loadScore read
		// getScoreList.
		oScore = new gameScore();
		oScore.setPath("/data/data/com.ts.mblocks/databases/gamescore.sqlite");
		oScore.init();
		oScore.getScore();
		loadScore();
		Button bt5 = (Button) findViewById(R.id.gameHelp);
		bt5.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				statistics.this.finish();
			}
		});
		Button bt6 = (Button) findViewById(R.id.scoreReset);
		bt6.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				oScore.reset();
				TableLayout table = (TableLayout) statistics.this
						.findViewById(R.id.scoretable);
				// Rows from index 3 on are removed. The count is whatever getScoreList reports at
				// this point, which is after reset() has run.
				table.removeViews(3, oScore.getScoreList().size());
				table.invalidate();
				oScore.getScore();
				loadScore();
			}
		});
	}

	void loadScore() {
		List<Score> lst = oScore.getScoreList();
		TableRow row;
		TextView player;
		TextView level;
		TextView timetaken;
		TextView flipped;
		TableLayout table = (TableLayout) findViewById(R.id.scoretable);
		// With no scores, no rows are added and only the fixed rows remain.
		int count = lst.size();
		if (count > 0) {

			// The loop runs backwards, so the last entry in the list becomes the first score row.
			for (int i = count - 1; i >= 0; i--) {
				Score scr = lst.get(i);
				row = new TableRow(this);
				player = new TextView(this);
				player.setText(scr.player);
				player.setTextColor(Color.BLACK);
				// Each of the four cells gets a fixed width of 80 pixels.
				player.setWidth(80);
				player.setPadding(3, 3, 3, 3);
				flipped = new TextView(this);
				flipped.setText("" + scr.flipped);
				flipped.setTextColor(Color.BLACK);
				flipped.setWidth(80);
				flipped.setPadding(3, 3, 3, 3);
				flipped.setGravity(Gravity.TOP | Gravity.LEFT);
				// Seconds are split into minutes and remainder. For example, time 125 gives min 2
				// and sec 5 and is shown as "2:5", since the seconds are not zero-padded.
				int min = scr.time / 60;
				int sec = scr.time - min * 60;
				timetaken = new TextView(this);
				timetaken.setText("" + min + ":" + sec);
				timetaken.setTextColor(Color.BLACK);
				timetaken.setWidth(80);
				timetaken.setPadding(3, 3, 3, 3);
				timetaken.setGravity(Gravity.TOP | Gravity.LEFT);
				
				level = new TextView(this);
				// Level 1 shows the basic label, and any other value shows the advanced label.
				if (scr.level == 1)
					level.setText(getString(R.string.basic));
				else
					level.setText(getString(R.string.advance));
				level.setTextColor(Color.BLACK);
				level.setWidth(80);
				level.setPadding(3, 3, 3, 3);
				level.setGravity(Gravity.TOP | Gravity.LEFT);
				
				// The explicit column indices fix the order as player, flipped, time, level.
				row.addView(player, new TableRow.LayoutParams(0));
				row.addView(flipped, new TableRow.LayoutParams(1));
				row.addView(timetaken, new TableRow.LayoutParams(2));
				row.addView(level, new TableRow.LayoutParams(3));
				table.addView(row, new TableLayout.LayoutParams());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
