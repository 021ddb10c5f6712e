/*
 * Plays the game's looping background tracks through one shared, static set of media players, one
 * per track index. init must run first to build the players and apply the saved volume; start
 * switches tracks by pausing the one playing, and pause is called from each activity's onPause so
 * the next onResume starts its own track. updateVolume and release act on every player at once.
 */
package com.oblaRio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Log;

class MusicManager {
	private static int previousMusic = Cte.NO_MUSIQUE;
	/**
	 * Index of the track now playing, or NO_MUSIQUE when nothing plays.
	 */
	private static int currentMusic = Cte.NO_MUSIQUE;
	private static MediaPlayer[] mp;
	private static final String TAG = "MusicManager";

	static void init(Context c) {
		mp = new MediaPlayer[Cte.NB_MUSIQUE];
		mp[Cte.MUSIQUE_HISTOIRE] = MediaPlayer.create(c, R.raw.histoire);
		mp[Cte.MUSIQUE_SUSPENSE] = MediaPlayer.create(c, R.raw.suspense);
		mp[Cte.MUSIQUE_COMBAT] = MediaPlayer.create(c, R.raw.combat);
		float volume = getMusicVolume(c);
		Log.e(TAG, "Setting music volume to " + volume);
		mp[Cte.MUSIQUE_HISTOIRE].setVolume(volume, volume);
		mp[Cte.MUSIQUE_SUSPENSE].setVolume(volume, volume);
		mp[Cte.MUSIQUE_COMBAT].setVolume(volume, volume);
		try {
			mp[Cte.MUSIQUE_HISTOIRE].setLooping(true);
			mp[Cte.MUSIQUE_SUSPENSE].setLooping(true);
			mp[Cte.MUSIQUE_COMBAT].setLooping(true);
		} catch (Exception e) {
		}
	}

	private static float getMusicVolume(Context c) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
		// Stored as a percentage, 30 when unset, so the default volume is 0.3.
		int volPercent = sp.getInt("volume", 30);
		return volPercent / 100.0f;
	}

	public static void start(final int music) {
		Log.e(TAG, "start media players music: " + music + " current: "
				+ currentMusic);
		// Asking for the track already playing does nothing, so it does not restart.
		if (currentMusic == music) {
			return;
		}
		if (currentMusic != Cte.NO_MUSIQUE) {
			previousMusic = currentMusic;
			pause();
		}
		currentMusic = music;
		// Before init has run no player exists and the call only records the track.
		if ((mp != null) && (mp[music] != null)) {
			if (!mp[music].isPlaying()) {
				mp[music].start();
			}
		}
	}

	public static void pause() {
		if (currentMusic != Cte.NO_MUSIQUE) {
			if ((mp != null) && (mp[currentMusic] != null)) {
				if (mp[currentMusic].isPlaying()) {
					mp[currentMusic].pause();
				}
			}
			previousMusic = currentMusic;
			Log.e(TAG, "Previous music was [" + previousMusic + "]");
		}
		currentMusic = Cte.NO_MUSIQUE;
		Log.e(TAG, "Current music is now [" + currentMusic + "]");
	}

	static void updateVolume(int volPercent) {
		float volume = volPercent / 100.0f;
		try {
			for (int i = 0; i < Cte.NB_MUSIQUE; i++) {
				if (mp[i] != null) {
					mp[i].setVolume(volume, volume);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Stops and frees every player; init must build new ones before music can play again.
	 */
	static void release() {
		for (int i = 0; i < Cte.NB_MUSIQUE; i++) {
			try {
				if (mp[i] != null) {
					if (mp[i].isPlaying()) {
						mp[i].stop();
					}
					mp[i].release();
				}
			} catch (Exception e) {
			}
		}
		if (currentMusic != Cte.NO_MUSIQUE) {
			previousMusic = currentMusic;
			Log.e(TAG, "Previous music was [" + previousMusic + "]");
		}
		currentMusic = Cte.NO_MUSIQUE;
		Log.e(TAG, "Current music is now [" + currentMusic + "]");
	}
}
