package com.ts.social;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the maker's support messages, which talk to the maker's server: a plain screen
 * that opens. gameStart sets the two fields before opening it.
 */
public class MessageActivity extends Activity {
	public static String dbPath;
	public static String gameName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Support messages need the maker's server, which this build does not reach.");
		setContentView(text);
	}
}
