/*
 * Tests of the Options screen. Moving the volume bar changes the players' volume at once, but the
 * value is saved only when Back is pressed. The language flags switch the screen's texts, the
 * default Locale and the "Langue" preference. After each test the default Locale is restored and
 * the music players are cleared, since both are shared by every test in the process.
 */
package com.oblaRio;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.media.MediaPlayer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /**
     * Captured at construction, before any language click, so remettre can restore it.
     */
    private final Locale locale = Locale.getDefault();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void remettre() throws Exception {
        Locale.setDefault(locale);
        MusicManagerTest.arreter();
    }

    private static Options options() {
        return Robolectric.buildActivity(Options.class, Outils.intent(Options.class, null)).setup().get();
    }

    /** The player drags the bar to this volume and lifts the finger. */
    private static void glisser(Activity o, int volume) {
        SeekBar barre = o.findViewById(R.id.volume_bar);
        barre.setProgress(volume); // calls the listener's onProgressChanged
        // setProgress reaches only onProgressChanged, so the finger lift is sent by hand.
        shadowOf(barre).getOnSeekBarChangeListener().onStopTrackingTouch(barre);
    }

    private static String texte(Activity o, int id) {
        return ((TextView) o.findViewById(id)).getText().toString();
    }

    @Test
    public void volumeDonneALaMusiqueEtEnregistreAuRetour() throws Exception {
        // A saved volume of 0 shows "No music".
        prefs.edit().putInt("volume", 0).commit();
        Outils.musique();
        MusicManager.init(RuntimeEnvironment.getApplication());
        Options o = options();
        assertEquals("No music", texte(o, R.id.textNiveau));
        glisser(o, 60);
        assertEquals("Music volume: 60%", texte(o, R.id.textNiveau));
        for (MediaPlayer joueur : MusicManagerTest.joueurs()) {
            // A volume of 60 gives 0.6 on both channels of every player.
            assertEquals(0.6f, shadowOf(joueur).getLeftVolume(), 0.001);
            assertEquals(0.6f, shadowOf(joueur).getRightVolume(), 0.001);
        }
        assertEquals(0, prefs.getInt("volume", -1)); // saved only on return
        o.findViewById(R.id.btnRetourOptions).performClick();
        assertEquals(60, prefs.getInt("volume", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(o).getResultCode());
        assertTrue(o.isFinishing());
    }

    @Test
    public void languesChangentLesTextes() {
        Options o = options();
        assertEquals("Back", texte(o, R.id.btnRetourOptions));
        // The French flag switches the texts, the default Locale and the saved language, and the
        // English flag switches them back.
        o.findViewById(R.id.imageLangFr).performClick();
        assertEquals("Retour", texte(o, R.id.btnRetourOptions));
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("fr", prefs.getString("Langue", null));
        o.findViewById(R.id.imageLangEn).performClick();
        assertEquals("Back", texte(o, R.id.btnRetourOptions));
        assertEquals("en", prefs.getString("Langue", null));
    }
}
