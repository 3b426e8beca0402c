/*
 * Checks the start menu gameStart under Robolectric: its buttons and what its setup does, where
 * each button leads, the Help page, and the starting banner that depends on the locale. Building
 * the menu with setup() creates the score database and copies Utility values into the static
 * fields of MessageActivity and games, and the first test reads those fields back.
 */
package com.ts.mblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.social.MessageActivity;
import com.ts.social.games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	@Test
	public void opensWithItsButtonsAndSetsUpTheApp() {
		gameStart menu = Robolectric.buildActivity(gameStart.class).setup().get();
		for (int id : new int[] { R.id.game1, R.id.game2, R.id.gamestate, R.id.gameHelp, R.id.gameSupport, R.id.games }) {
			Button button = (Button) menu.findViewById(id);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertTrue(button.getText().length() > 0);
		}
		assertEquals(View.GONE, menu.findViewById(R.id.heyzap).getVisibility());
		assertTrue(menu.getDatabasePath("gamescore.sqlite").exists());
		// These static fields are only read here, so they must have been set during the menu's
		// setup.
		assertEquals(Utility.dbPath, MessageActivity.dbPath);
		assertEquals(Utility.supportID, MessageActivity.gameName);
		assertEquals(1, games.DownloadStore);
		// The ad web view must have loaded exactly Utility.adURL by the end of setup.
		assertEquals(Utility.adURL, shadowOf((WebView) menu.findViewById(R.id.webViewAd)).getLastLoadedUrl());
	}

	@Test
	public void eachButtonOpensItsScreen() throws Exception {
		// The score file is made empty first because the loop also builds the statistics screen,
		// which opens the database at Utility.dbPath.
		Scores.fresh();
		gameStart menu = Robolectric.buildActivity(gameStart.class).setup().get();
		// Each row holds the button id, the activity class it must start, and, for the two game
		// buttons only, the "level" string it must store in the "options" preferences.
		Object[][] targets = { { R.id.game1, mblocks.class, "1" }, { R.id.game2, mblocks.class, "2" },
				{ R.id.gamestate, statistics.class }, { R.id.gameHelp, Help.class },
				{ R.id.gameSupport, MessageActivity.class }, { R.id.games, games.class } };
		for (Object[] target : targets) {
			menu.findViewById((Integer) target[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent started by its own click.
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(((Class<?>) target[1]).getName(), intent.getComponent().getClassName());
			if (target.length > 2)
				assertEquals(target[2], menu.getSharedPreferences("options", 0).getString("level", null));
			// Builds the target screen from the intent the menu sent, so a screen that needs
			// extras the menu didn't supply would fail here.
			Activity screen = Robolectric.buildActivity(((Class<?>) target[1]).asSubclass(Activity.class), intent)
					.setup().get();
			assertTrue(screen.getWindow().getDecorView().isShown());
		}
	}

	@Test
	public void helpTellsHowToPlay() {
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		// The content frame's first child is the root of the help layout, and that root's first
		// child is the text view checked below.
		ViewGroup page = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(help.getString(R.string.help_text), ((TextView) page.getChildAt(0)).getText().toString());
	}

	@Test
	public void bannerIsHiddenAtOnceOutsideKorea() {
		gameStart menu = Robolectric.buildActivity(gameStart.class).setup().get();
		// Under the default test locale the banner is already GONE right after setup, with no
		// waiting.
		assertEquals(View.GONE, menu.findViewById(R.id.startingbanner).getVisibility());
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void bannerShowsForFiveSecondsInKorea() throws Exception {
		gameStart menu = Robolectric.buildActivity(gameStart.class).setup().get();
		ImageView banner = (ImageView) menu.findViewById(R.id.startingbanner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(R.drawable.all, shadowOf(banner.getDrawable()).getCreatedFromResId());
		// Sleeps in real time, 200 ms past the five seconds, and then runs what is queued on the
		// main looper, which is where the hiding of the banner must take place.
		Thread.sleep(5200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
	}
}
