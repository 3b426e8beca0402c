/*
 * Plays the memory game mblocks through its own views under Robolectric. start opens the game as a
 * gameStart button does, so the level preference gets set. tap clicks whichever image of a card is
 * visible, and settle waits until bProcessing clears. picture reads which drawable a card shows.
 * The tests cover a whole game at each level together with the stored scores, a mismatched pair,
 * taps that come during a turn, a new deal, pause and resume, and the help and history buttons.
 * Each test begins with an empty score file.
 */
package com.ts.mblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MblocksTest {
	/**
	 * The controller is kept so that tests can drive lifecycle steps such as pause and resume.
	 */
	ActivityController<mblocks> controller;
	mblocks game;

	@Before
	public void setUp() throws Exception {
		// With an empty file, Scores.stored returns only the rows this test's games wrote.
		Scores.fresh();
	}

	/** Starts the game as gameStart's Basic (game1) or Advanced (game2) button does. */
	void start(int button) {
		gameStart menu = Robolectric.buildActivity(gameStart.class).setup().get();
		menu.findViewById(button).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// Builds the game from the menu's intent after the click has stored the level preference,
		// so the board is dealt for that level.
		controller = Robolectric.buildActivity(mblocks.class, intent).setup();
		game = controller.get();
	}

	/** Lets the flip timers run in real time and the turns' frames on the main looper. */
	void settle() throws InterruptedException {
		// Each round sleeps 5 ms of real time for the timers, then moves the main looper on 10 ms.
		// The loop runs at least once and stops only when bProcessing is false.
		do {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		} while (game.bProcessing);
	}

	/**
	 * A card has two image views and only one is visible at a time; whenever mImageView1 isn't
	 * VISIBLE, mImageView2 is returned.
	 */
	static ImageView shown(mblocks.block card) {
		return card.mImageView1.getVisibility() == View.VISIBLE ? card.mImageView1 : card.mImageView2;
	}

	/**
	 * Gives the resource id the shown drawable was loaded from, which can be compared with nImage
	 * or with a drawable id.
	 */
	static int picture(mblocks.block card) {
		return shadowOf(shown(card).getDrawable()).getCreatedFromResId();
	}

	void tap(mblocks.block card) throws InterruptedException {
		shown(card).performClick();
		settle();
	}

	List<mblocks.block> cards() {
		List<mblocks.block> cards = new ArrayList<mblocks.block>();
		for (mblocks.block[] row : game.blocks)
			cards.addAll(Arrays.asList(row));
		return cards;
	}

	/** The dealt cards by their picture. */
	Map<Integer, List<mblocks.block>> pairs() {
		Map<Integer, List<mblocks.block>> byPicture = new HashMap<Integer, List<mblocks.block>>();
		for (mblocks.block card : cards()) {
			// Every card must still show img83, so pairs is only valid on a board where no card
			// has been turned.
			assertEquals(R.drawable.img83, picture(card));
			// Groups the cards by nImage. One picture may be dealt to four or more cards, so
			// callers pair a list's cards in turn rather than expecting exactly two.
			byPicture.computeIfAbsent(card.nImage, k -> new ArrayList<mblocks.block>()).add(card);
		}
		return byPicture;
	}

	String flips() {
		return ((TextView) game.findViewById(R.id.flippedlabel)).getText().toString();
	}

	@Test
	public void playsAWholeGameAtEachLevel() throws Exception {
		for (int level = 1; level <= 2; level++) {
			start(level == 1 ? R.id.game1 : R.id.game2);
			Map<Integer, List<mblocks.block>> pairs = pairs();
			if (level == 2)
				assertEquals(15, pairs.size());
			for (List<mblocks.block> same : pairs.values()) {
				// Consecutive cards i and i+1 are tapped as a pair, so every list must hold an
				// even number of cards.
				assertEquals(0, same.size() % 2);
				for (int i = 0; i < same.size(); i += 2) {
					tap(same.get(i));
					assertEquals(same.get(i).nImage, picture(same.get(i)));
					tap(same.get(i + 1));
					// Once the second card matches, both cards show the back drawable.
					assertEquals(R.drawable.back, picture(same.get(i)));
					assertEquals(R.drawable.back, picture(same.get(i + 1)));
				}
			}
			// Rows build up across the loop because the file is emptied only once per test: one
			// row after level 1, two after level 2.
			List<String> stored = Scores.stored();
			assertEquals(level, stored.size());
			String[] score = stored.get(level - 1).split(" ");
			// A stored row is player "1", 15 flips, the game's nTime and the level. No mismatch is
			// ever tapped here, so the 15 flips are all matched pairs.
			assertEquals(Arrays.asList("1", "15", "" + game.nTime, "" + level), Arrays.asList(score));
			assertEquals(View.VISIBLE, game.findViewById(R.id.result1).getVisibility());
			TextView result = (TextView) game.findViewById(R.id.result2);
			assertEquals(View.VISIBLE, result.getVisibility());
			// Minutes and seconds have no padding, so for example nTime 65 reads "1:5".
			assertEquals("Pairs flipped: 15   Time(m:s): " + game.nTime / 60 + ":" + game.nTime % 60,
					result.getText().toString());
		}
	}

	@Test
	public void mismatchedPairTurnsBackOnTheNextTap() throws Exception {
		start(R.id.game1);
		List<mblocks.block> cards = cards();
		// b must differ in picture from a, and c must differ from both, so c can't complete a pair
		// with either one.
		mblocks.block a = cards.get(0), b = null, c = null;
		for (mblocks.block card : cards)
			if (card.nImage != a.nImage)
				if (b == null)
					b = card;
				else if (card.nImage != b.nImage) {
					c = card;
					break;
				}
		tap(a);
		tap(b);
		assertEquals(b.nImage, picture(b));
		assertEquals(a.nImage, picture(a));
		// Turning the mismatched pair counts as one flip.
		assertEquals("Flipped: 1", flips());
		// Tapping a third card first turns a and b face down again, and only then shows c; the
		// flip count stays at 1.
		tap(c);
		assertEquals(R.drawable.img83, picture(a));
		assertEquals(R.drawable.img83, picture(b));
		assertEquals(c.nImage, picture(c));
		assertEquals("Flipped: 1", flips());
	}

	@Test
	public void matchedCardsAndTapsDuringATurnChangeNothing() throws Exception {
		start(R.id.game2);
		List<mblocks.block> pair = pairs().values().iterator().next();
		mblocks.block other = null;
		for (mblocks.block card : cards())
			if (card.nImage != pair.get(0).nImage)
				other = card;
		tap(pair.get(0));
		// These two clicks come without settle, so they land while the first card's turn is still
		// running.
		shown(pair.get(1)).performClick();
		shown(other).performClick(); // while the first turns
		settle();
		// The click on other during the turn was ignored, while the matching click set pair.get(1)
		// to HIDDEN.
		assertEquals(R.drawable.img83, picture(other));
		assertEquals(mblocks.blockStatus.HIDDEN, pair.get(1).status);
		// Tapping a matched card again changes nothing: it keeps the back picture, no card is held
		// in block1, and the count is unchanged.
		tap(pair.get(0));
		assertEquals(R.drawable.back, picture(pair.get(0)));
		assertEquals(null, game.block1);
		assertEquals("Flipped: 1", flips());
	}

	@Test
	public void newGameDealsAgainAndResetsCountAndClock() throws Exception {
		start(R.id.game1);
		List<mblocks.block> pair = pairs().values().iterator().next();
		tap(pair.get(0));
		tap(pair.get(1));
		for (mblocks.block card : cards())
			if (!pair.contains(card)) {
				tap(card); // left face up
				break;
			}
		Set<Integer> dealt = new HashSet<Integer>();
		// Deals until every picture in imageList has appeared on some board; the 200-deal cap
		// keeps the loop finite.
		for (int deal = 0; deal < 200 && dealt.size() < game.imageList.size(); deal++) {
			game.findViewById(R.id.play).performClick();
			assertTrue(game.First);
			// The base must equal the current time exactly, which holds because nothing moves the
			// looper clock between the click and this check.
			assertEquals(SystemClock.elapsedRealtime(), game.mChronometer.getBase());
			assertEquals("Flipped: 0", flips());
			for (List<mblocks.block> same : pairs().values())
				for (mblocks.block card : same) {
					assertEquals(mblocks.blockStatus.DOWN, card.status);
					dealt.add(card.nImage);
				}
		}
		// every picture in imageList, the last one too, is dealt on some board
		assertEquals(game.imageList.size(), dealt.size());
	}

	@Test
	public void pauseStopsTheClockAndResumeGoesOn() throws Exception {
		start(R.id.game1);
		tap(cards().get(0));
		// The time played so far, measured as the looper clock minus the chronometer base.
		long played = SystemClock.elapsedRealtime() - game.mChronometer.getBase();
		controller.pause();
		// Moves the looper clock on 30 s while the game is paused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		controller.resume();
		// the 30 s paused do not count; the pause itself may take a frame
		assertEquals(played, SystemClock.elapsedRealtime() - game.mChronometer.getBase(), 100);
	}

	/**
	 * Each click should start its screen; getNextStartedActivity consumes the intents, so the
	 * second check sees only the history intent.
	 */
	@Test
	public void helpAndHistoryOpenTheirScreens() {
		start(R.id.game1);
		game.findViewById(R.id.help).performClick();
		assertEquals(Help.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		game.findViewById(R.id.history).performClick();
		assertEquals(statistics.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}
}
