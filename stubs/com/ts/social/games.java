package com.ts.social;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the maker's more-games list, which comes from the maker's store: a plain screen
 * that opens. gameStart sets DownloadStore.
 */
public class games extends Activity {
	public static int DownloadStore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("More games come from the maker's store, which this build does not reach.");
		setContentView(text);
	}
}
