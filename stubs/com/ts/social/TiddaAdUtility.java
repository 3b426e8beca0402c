package com.ts.social;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker's ad library, which can't be had here: it shows no ads. It holds only the
 * members mblocks calls, and each does nothing.
 */
public class TiddaAdUtility {
	public void InitFSAd2(String gameName, Activity activity, String sectionID, String appVersion,
			String appID, String appKey, int adType, String adUnitID) {
	}

	public void ShowFSAd2() {
	}

	public static void initBannerAd(Activity activity, FrameLayout layout, String name, int adType,
			String admobID, String zoneID, String bannerAppKey, String bannerAppID) {
	}
}
