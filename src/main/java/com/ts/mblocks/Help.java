package com.ts.mblocks;

import android.app.Activity;
import android.os.Bundle;

/** Tells how to play; gameStart and mblocks open it from their Help buttons. */
public class Help extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
