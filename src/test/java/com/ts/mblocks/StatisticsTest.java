/*
 * Checks the statistics screen against scores written with gameScore in the way mblocks writes
 * them: set the path, init, getScore, add Score objects to the list, then updateScore. It covers
 * the order and format of the rows, the reset button, and an empty database, where the back button
 * finishes the screen.
 */
package com.ts.mblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ts.topaz.gameScore;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	@Before
	public void setUp() throws Exception {
		Scores.fresh();
	}

	/** Stores the scores as mblocks does: into the list gameScore read, then updateScore. */
	static void store(int... flipsTimeLevel) {
		gameScore oScore = new gameScore();
		oScore.setPath(Utility.dbPath);
		oScore.init();
		// The stored scores are read before new ones are added, and updateScore then writes the
		// whole list.
		oScore.getScore();
		// The arguments come in triples of flips, time in seconds and level, so their count must
		// be a multiple of three.
		for (int i = 0; i < flipsTimeLevel.length; i += 3) {
			gameScore.Score score = oScore.new Score();
			score.player = "1";
			score.flipped = flipsTimeLevel[i];
			score.time = flipsTimeLevel[i + 1];
			score.level = flipsTimeLevel[i + 2];
			oScore.getScoreList().add(score);
		}
		oScore.updateScore();
	}

	static List<String> row(TableLayout table, int index) {
		TableRow row = (TableRow) table.getChildAt(index);
		String[] cells = new String[row.getChildCount()];
		for (int i = 0; i < cells.length; i++)
			cells[i] = ((TextView) row.getChildAt(i)).getText().toString();
		return Arrays.asList(cells);
	}

	@Test
	public void listsTheScoresNewestFirst() {
		store(20, 135, 1);
		store(16, 65, 2);
		statistics screen = Robolectric.buildActivity(statistics.class).setup().get();
		TableLayout table = (TableLayout) screen.findViewById(R.id.scoretable);
		// With no scores the table holds 3 children, and each stored score adds one row: 3 + 2 =
		// 5.
		assertEquals(5, table.getChildCount());
		// The newest score comes first at index 3: 65 s shows as 65/60 = 1 and 65%60 = 5, giving
		// "1:5", and level 2 shows as "Advanced".
		assertEquals(Arrays.asList("1", "16", "1:5", "Advanced"), row(table, 3));
		// The older score follows: 135 s gives "2:15", and level 1 shows as "Basic".
		assertEquals(Arrays.asList("1", "20", "2:15", "Basic"), row(table, 4));
	}

	@Test
	public void resetDeletesEveryScoreAndItsRow() {
		// A single call stores both scores in one updateScore.
		store(20, 135, 1, 16, 65, 2);
		statistics screen = Robolectric.buildActivity(statistics.class).setup().get();
		screen.findViewById(R.id.scoreReset).performClick();
		// Reset removes both score rows from the table, leaving the 3 children of an empty table,
		// and empties the database.
		assertEquals(3, ((TableLayout) screen.findViewById(R.id.scoretable)).getChildCount());
		assertEquals(0, Scores.stored().size());
	}

	@Test
	public void noScoresAddNoRowAndBackCloses() {
		statistics screen = Robolectric.buildActivity(statistics.class).setup().get();
		assertEquals(3, ((TableLayout) screen.findViewById(R.id.scoretable)).getChildCount());
		// On this screen the view with id gameHelp acts as Back, so clicking it finishes the
		// activity.
		screen.findViewById(R.id.gameHelp).performClick();
		assertTrue(screen.isFinishing());
	}
}
