/*
 * Tests of MusicManager's static players, read and reset by reflection on its private static array
 * "mp". Each test starts from a fresh init with a saved volume of 50 and clears the players
 * afterwards. The tests check the volume, looping, that start plays one track only, and pause,
 * resume and release.
 */
package com.oblaRio;

import android.content.Context;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicManagerTest {

    private static Field champ() throws Exception {
        Field mp = MusicManager.class.getDeclaredField("mp");
        // The field is private, so reflection must open it before get or set.
        mp.setAccessible(true);
        return mp;
    }

    /** MusicManager's players (0 story, 1 suspense, 2 combat), null before init. */
    static MediaPlayer[] joueurs() throws Exception {
        // The field is static, so it is read with a null instance.
        return (MediaPlayer[]) champ().get(null);
    }

    /** Releases the players and forgets them, as before any init. */
    static void arreter() throws Exception {
        MusicManager.release();
        // Nulling after release lets the next init start without the previous test's players.
        champ().set(null, null);
    }

    private MediaPlayer[] mp;

    @Before
    public void init() throws Exception {
        arreter();
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes before init reads it; 50 is expected back as 0.5f.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("volume", 50).commit();
        Outils.musique();
        MusicManager.init(app);
        mp = joueurs();
    }

    @After
    public void fin() throws Exception {
        arreter();
    }

    private boolean[] enCours() {
        return new boolean[]{mp[0].isPlaying(), mp[1].isPlaying(), mp[2].isPlaying()};
    }

    @Test
    public void initPrendLeVolumeEnregistreEtBoucle() {
        for (MediaPlayer joueur : mp) {
            assertEquals(0.5f, shadowOf(joueur).getLeftVolume(), 0.001);
            assertTrue(joueur.isLooping());
            assertFalse(joueur.isPlaying());
        }
    }

    @Test
    public void startJoueUnSeulMorceau() {
        // start(n) plays track n only and stops the one playing before.
        MusicManager.start(1);
        assertArrayEquals(new boolean[]{false, true, false}, enCours());
        MusicManager.start(2);
        assertArrayEquals(new boolean[]{false, false, true}, enCours());
    }

    @Test
    public void pauseArretePuisStartReprend() {
        MusicManager.start(0);
        MusicManager.pause();
        assertArrayEquals(new boolean[]{false, false, false}, enCours());
        // After pause stops every track, start(0) plays the story track again.
        MusicManager.start(0);
        assertArrayEquals(new boolean[]{true, false, false}, enCours());
    }

    @Test
    public void releaseLibereTout() {
        MusicManager.start(2);
        // release moves every player, playing or not, to the END state.
        MusicManager.release();
        for (MediaPlayer joueur : mp)
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(joueur).getState());
    }
}
