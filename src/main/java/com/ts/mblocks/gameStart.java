/*
 * Start-menu activity. On creation it makes sure the score database exists, points the support
 * screen at it, loads an ad page into a WebView and wires buttons that open the game, statistics,
 * help, support and games screens. The chosen level is not put in the intent; startGame writes it
 * to the "options" shared preferences before starting the game activity. For a Korean locale a
 * banner is shown and then hidden after five seconds by a Timer task that posts back to the UI
 * thread. Results from the screens it starts are ignored.
 */
package com.ts.mblocks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.ts.social.MessageActivity;
import com.ts.social.games;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class gameStart extends Activity {
	public static final int MENU_ITEM_START = Menu.FIRST;
	public static final int MENU_ITEM_PREF = Menu.FIRST + 1;
	/**
	 * onActivityResult does nothing, so sharing one request code across several screens has no
	 * effect.
	 */
	private static final int NEW_TEXT_REQUEST = 1;
	Timer flashBanner;
	ImageView startingBannerImage;
	String dbPath = "/data/data/com.ts.mblocks/databases/gamescore.sqlite";
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must come before setContentView, or Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gamestart);
		// It runs after setContentView because it looks up the banner view in that layout.
		showStartingBanner();

		// Asking for a writable database triggers DBHelper.onCreate on first run, so the file
		// exists before other screens open it by path. The helper is closed right away because
		// nothing here queries it.
		DBHelper hlp = new DBHelper(this);
		hlp.getWritableDatabase();
		hlp.close();
		// These static fields must be set before MessageActivity is started from the support
		// button. gameName receives supportID, not Utility.gameName.
		MessageActivity.dbPath = Utility.dbPath;
		MessageActivity.gameName = Utility.supportID;
		WebView wv = (WebView) findViewById(R.id.webViewAd);
		WebSettings webSettings2 = wv.getSettings();
		// JavaScript is enabled for the ad page only.
		webSettings2.setJavaScriptEnabled(true);
		webSettings2.setSupportZoom(true);
		wv.loadUrl(Utility.adURL);
		Button bt1 = (Button) findViewById(R.id.game1);
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				startGame(1);
			}
		});
		Button bt2 = (Button) findViewById(R.id.game2);
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				startGame(2);
			}
		});

		Button bt6 = (Button) findViewById(R.id.gamestate);
		bt6.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(gameStart.this, statistics.class);
				startActivityForResult(intent, NEW_TEXT_REQUEST);

			}
		});

		Button bt5 = (Button) findViewById(R.id.gameHelp);
		bt5.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(gameStart.this, Help.class);
				startActivityForResult(intent, NEW_TEXT_REQUEST);

			}
		});
		Button bt61 = (Button) findViewById(R.id.gameSupport);
		bt61.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(gameStart.this, MessageActivity.class);
				startActivityForResult(intent, NEW_TEXT_REQUEST);

			}
		});
		// This button has an empty listener and is hidden on the next lines, so tapping it is
		// never possible.
		Button btHeyZap = (Button) findViewById(R.id.heyzap);
		btHeyZap.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
			}
		});
		btHeyZap.setVisibility(View.GONE);
		Button btGames = (Button) findViewById(R.id.games);
		btGames.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Any exception while starting the games screen is swallowed, so the tap simply
				// does nothing.
				try {
					Intent intent = new Intent(gameStart.this, games.class);
					startActivityForResult(intent, 2);
				} catch (Exception e) {
				}
			}
		});
		// This static field on games is set on every creation of this screen, before the games
		// button can be tapped.
		games.DownloadStore = 1;

	}
	void showStartingBanner()
	{
		Configuration curConfig;
		Locale curLocale;
		curConfig = this.getResources().getConfiguration();
		curLocale = curConfig.locale;
		startingBannerImage = (ImageView) findViewById(R.id.startingbanner);
		// Both country and language must match. For example, ko_KR shows the banner, while ko with
		// any other country, or en_KR, hides it at once.
		if (curLocale.getCountry().compareToIgnoreCase("kr") == 0 &&
				curLocale.getLanguage().compareToIgnoreCase("ko") == 0)
		{
			startingBannerImage.setImageResource(R.drawable.all);
			startingBannerImage.bringToFront();			
			// The Timer runs its task on a background thread, which is why the view change is
			// posted with runOnUiThread; views may only be changed on the UI thread.
			flashBanner = new Timer();
			// Hide the banner again after five seconds
			TimerTask ttFlash = new TimerTask() 
			{
				public void run() {
	                runOnUiThread(new Runnable() {
	                    public void run() 
	                    {
							startingBannerImage.setVisibility(View.GONE);	                    	
	                    }

	            	});
				}
				
			};
			// The delay is in milliseconds, so 5000 hides the banner after five seconds.
			flashBanner.schedule(ttFlash, 5000);
		}
		else
		{
			startingBannerImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * nType is stored as the string "1" or "2". commit() finishes the write before returning, so
	 * the value is saved before mblocks is started.
	 */
	void startGame(int nType) {
		SharedPreferences preferences = getSharedPreferences("options", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("level", ""+nType);
		editor.commit();
		Intent intent = new Intent(gameStart.this, mblocks.class);
		startActivityForResult(intent, NEW_TEXT_REQUEST);

	}

	/**
	 * Nothing that child screens return is used.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
