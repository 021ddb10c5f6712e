package com.oblaRio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Static holder for three looping players: 0 histoire, 1 suspense, 2 combat. At most one is
 * current; -1 means none.
 */
class MusicManager {
	private static int previousMusic = -1;
	private static int currentMusic = -1;
	private static MediaPlayer[] mp;
	private static final String TAG = "MusicManager";

	/**
	 * Until this runs, start and pause do nothing, because mp is null.
	 */
	static void init(Context c) {
		mp = new MediaPlayer[3];
		mp[0] = MediaPlayer.create(c, R.raw.histoire);
		mp[1] = MediaPlayer.create(c, R.raw.suspense);
		mp[2] = MediaPlayer.create(c, R.raw.combat);
		float volume;
		volume = getMusicVolume(c);
		Log.e(TAG, "Setting music volume to " + volume);
		mp[0].setVolume(volume, volume);
		mp[1].setVolume(volume, volume);
		mp[2].setVolume(volume, volume);
		try {
			mp[0].setLooping(true);
			mp[1].setLooping(true);
			mp[2].setLooping(true);
		} catch (Exception e) {
		}
	}

	private static float getMusicVolume(Context c) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
		// Stored as a percentage and defaults to 30, which gives a volume of 0.3f.
		int volPercent = sp.getInt("volume", 30);
		float volume = ((float) volPercent) / 100.0f;
		return volume;
	}

	public static void start(final int music) {
		Log.e(TAG, "start media players music: " + music + " current: "
				+ currentMusic);
		// Asking for the track already playing is a no-op, so onResume does not restart it.
		if (currentMusic == music) {
			return;
		}
		if (currentMusic != -1) {
			previousMusic = currentMusic;
			pause();
		}
		currentMusic = music;
		// music must be 0, 1 or 2 to index mp.
		if ((mp != null) && (mp[music] != null)) {
			if (!mp[music].isPlaying()) {
				mp[music].start();
			}
		}
	}

	public static void pause() {
		if (currentMusic != -1) {
			if ((mp != null) && (mp[currentMusic] != null)) {
				if (mp[currentMusic].isPlaying()) {
					mp[currentMusic].pause();
				}
			}
			previousMusic = currentMusic;
			Log.e(TAG, "Previous music was [" + previousMusic + "]");
		}
		currentMusic = -1;
		Log.e(TAG, "Current music is now [" + currentMusic + "]");
	}

	/**
	 * Takes a percentage: 50 sets every player to 0.5f.
	 */
	static void updateVolume(int volPercent) {
		float volume = ((float) volPercent) / 100.0f;
		try {
			for (int i = 0; i < 3; i++) {
				if (mp[i] != null) {
					mp[i].setVolume(volume, volume);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The players cannot be used after this, but mp still points to them.
	 */
	static void release() {
		for (int i = 0; i < 3; i++) {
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
		if (currentMusic != -1) {
			previousMusic = currentMusic;
			Log.e(TAG, "Previous music was [" + previousMusic + "]");
		}
		currentMusic = -1;
		Log.e(TAG, "Current music is now [" + currentMusic + "]");
	}
}
