/*
 * Static strings shared with gameStart: the database's absolute path, the ad page URL and the
 * identifier handed to the support screen.
 */
package com.ts.mblocks;

public class Utility {
	public static String dbPath = "/data/data/com.ts.mblocks/databases/gamescore.sqlite";
	public static String adURL = "http://ads.example/ads.aspx?type=2&id=mblock";
	public static String gameName = "mblock";
	public static String supportID = "SUPPORT_ID";
}
