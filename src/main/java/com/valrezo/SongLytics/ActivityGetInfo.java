package com.valrezo.SongLytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrezo.playlist.Track;

public class ActivityGetInfo extends BaseActivity
{
	/**
	 * Passes the track's JSON and both colors of the pair as extras. A null track or pair throws
	 * inside the try, so nothing starts.
	 */
	public static void launch(Activity activity, Track track, Colors.ColorPair cp)
	{
		try {
			Intent intent = new Intent(activity, ActivityGetInfo.class);
			intent.putExtra("song", track.getJson().toString());
            intent.putExtra("sbackground", cp.background);
            intent.putExtra("stext", cp.text);
			AppHelpers.startActivityWithTransition(activity, intent);
		} catch (NullPointerException ignored) { }
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
