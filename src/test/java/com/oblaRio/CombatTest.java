/*
 * Tests the plain fight screen on page 21. Each of its three texts carries, after ",,", an action
 * that is handed back with the link chosen. combattre, which Combat2Test also uses, clicks the
 * fight button each time it shows and stops after the end-of-fight click; the outcome is then read
 * from the result intent. A win takes the first link, escape the second, the other text the third,
 * and a defeat gives page 401. A win may first show an interstitial, timed by the timeTagInter
 * preference that tagPub writes.
 */
package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CombatTest {

    /** Page with opponent group 21 (a snake: skill 5, endurance 2): one won round ends the fight. */
    private Combat lancer(int habilite, int endurance, String lienAutre) {
        Intent intent = Outils.intent(Combat.class, Outils.page(21, Cte.MODELE_COMBAT, "21",
                Outils.textes("Vous fouillez le serpent.,,+5O", "<u>Fuir</u>,,-1C", "<u>Lui jeter un repas</u>,,-1R"),
                "24", "30", lienAutre)).putExtra("habilite", habilite).putExtra("endurance", endurance);
        return Robolectric.buildActivity(Combat.class, intent).setup().get();
    }

    /** The time tag of the last interstitial, in minutes since midnight. */
    private static void tagPub(int minutes) {
        // commit() writes the value at once, before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("timeTagInter", minutes).commit();
    }

    /** Attacks once every opponent roll, then clicks the end-of-fight button. */
    static void combattre(Activity ecran) throws Exception {
        Button bouton = ecran.findViewById(R.id.btnCombat);
        String fin = ecran.getString(R.string.textFinCombat);
        while (true) {
            // Waiting until the button is visible keeps each click in step with a round that is
            // ready to be played.
            Outils.attendre(() -> bouton.getVisibility() == View.VISIBLE);
            // The label is read before the click because the click itself may change it; a click
            // on the end label is the last one.
            boolean finir = fin.contentEquals(bouton.getText());
            bouton.performClick();
            if (finir)
                return;
        }
    }

    private static Intent resultat(Activity ecran) {
        assertEquals(Activity.RESULT_OK, shadowOf(ecran).getResultCode());
        return shadowOf(ecran).getResultIntent();
    }

    @Test
    public void victoireRendLePremierLienSonActionEtLEndurance() throws Exception {
        tagPub(24 * 60); // no interstitial today
        Combat combat = lancer(10, 7, "31");
        Outils.des(combat, 6); // 6+6+10 = 22 against 6+6+5 = 17
        combattre(combat);
        Intent retour = resultat(combat);
        assertEquals(24, retour.getIntExtra("numPage", 0));
        assertEquals("+5O", retour.getStringExtra("action"));
        // A won round costs nothing, so the endurance of 7 comes back unchanged.
        assertEquals(7, retour.getIntExtra("endurance", -1));
    }

    @Test
    public void victoireRendLeResultatApresLaPub() throws Exception {
        tagPub(-10); // the last interstitial is long past: one is shown
        Combat combat = lancer(10, 7, "31");
        Outils.des(combat, 6);
        combattre(combat);
        // The tag is rewritten when the interstitial is shown, so it no longer holds -10.
        assertNotEquals(-10, PreferenceManager.getDefaultSharedPreferences(combat).getInt("timeTagInter", -10));
        // Even with the interstitial in between, the screen finishes and the result is still set.
        assertTrue(combat.isFinishing());
        assertEquals(24, resultat(combat).getIntExtra("numPage", 0));
    }

    @Test
    public void defaiteRend401SansEndurance() throws Exception {
        Combat combat = lancer(1, 2, "31");
        Outils.des(combat, 6); // 13 against 17: -2 endurance
        combattre(combat);
        Intent retour = resultat(combat);
        assertEquals(401, retour.getIntExtra("numPage", 0));
        // Endurance 2 minus 2 reaches 0, which ends the fight as a defeat.
        assertEquals(0, retour.getIntExtra("endurance", -1));
    }

    @Test
    public void fuiteCouteDeuxEnduranceEtSortParLeDeuxiemeLien() {
        Combat combat = lancer(10, 5, "31");
        combat.findViewById(R.id.txtFuite).performClick();
        Intent retour = resultat(combat);
        assertEquals(30, retour.getIntExtra("numPage", 0));
        // Escape returns the second link and its action -1C, and endurance drops from 5 to 3.
        assertEquals("-1C", retour.getStringExtra("action"));
        assertEquals(3, retour.getIntExtra("endurance", -1));
    }

    @Test
    public void autreIssueRendLeTroisiemeLienSiPositif() {
        Combat combat = lancer(10, 5, "31");
        combat.findViewById(R.id.nomTxt2).performClick();
        Intent retour = resultat(combat);
        assertEquals(31, retour.getIntExtra("numPage", 0));
        assertEquals("-1R", retour.getStringExtra("action"));
        assertEquals(5, retour.getIntExtra("endurance", -1));

        // A third link of "0" leaves the other text without a listener.
        assertFalse(lancer(10, 5, "0").findViewById(R.id.nomTxt2).hasOnClickListeners());
    }
}
