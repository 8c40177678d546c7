/*
 * Shows one track's details in a SongInfoFragment. start puts the track's json text under "song"
 * and the colour pair's background and text colours under "sbackground" and "stext", then launches
 * through AppHelpers.startActivityWithTransition. onCreate passes all these extras to the
 * fragment. The fragment is added only when the container is empty, so a recreated activity keeps
 * the restored one.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrezo.playlist.Track;

public class ActivityGetInfo extends BaseActivity
{
	/**
	 * A null track or cp throws NullPointerException, which is swallowed, and nothing is launched.
	 */
	public static void start(Activity activity, Track track, ColorPalette.ColorPair cp)
	{
		try {
			Intent intent = new Intent(activity, ActivityGetInfo.class);
			intent.putExtra("song", track.getJson().toString());
            intent.putExtra("sbackground", cp.color);
            intent.putExtra("stext", cp.textColor);
			AppHelpers.startActivityWithTransition(activity, intent);
		} catch (NullPointerException ignored) { }
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The song's details are shown by SongInfoFragment, which reads the "song" extra.
		if (getFragmentManager().findFragmentById(android.R.id.content) == null) {
			SongInfoFragment fragment = new SongInfoFragment();
			fragment.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
	
	/**
	 * Only delegates to the default back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
