/*
 * Tests the fight screen whose opponent is picked by a die: lancer opens page 22 and passes page
 * 20 as pagePrec, and that page's texts and links are what a win offers. Each test fixes the dice
 * with Outils.des, lets CombatTest.combattre click through every round, and then reads the outcome
 * from the texts or from the result intent.
 */
package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Combat2Test {

    /** The previous page's choices 1 to 3 are offered after a win. */
    private Combat2 lancer(int habilite, int endurance) {
        // Page 22 carries no texts of its own; the previous page lists links 21, 24, 23 and 1
        // after its four texts, and the test expects the third text to lead to 23.
        Intent intent = Outils.intent(Combat2.class, Outils.page(22, Cte.MODELE_CHOIXADVERSAIRE, "", Outils.textes()))
                .putExtra("pagePrec", Outils.page(20, 0, "", Outils.textes("<u>Affronter le barbare</u>",
                        "<u>Pousser la grille</u>", "<u>Monter à la tour</u>", "<u>Remonter</u>"), "21", "24", "23", "1"))
                .putExtra("habilite", habilite).putExtra("endurance", endurance);
        return Robolectric.buildActivity(Combat2.class, intent).setup().get();
    }

    private static String texte(Activity ecran, int id) {
        return ((TextView) ecran.findViewById(id)).getText().toString();
    }

    @Test
    public void victoireOffreLesChoixDeLaPagePrecedente() throws Exception {
        Combat2 combat = lancer(10, 5);
        Outils.des(combat, 1); // die 1: the first opponent (imp: skill 5, endurance 3); 12 against 7 each round
        // A win leaves the screen open, with the opponent's name in the first text and the
        // previous page's choices in the others.
        CombatTest.combattre(combat);
        assertTrue(texte(combat, R.id.nomTxt1).contains(combat.getString(R.string.textLutin)));
        assertTrue(texte(combat, R.id.nomTxt2).contains("Pousser la grille"));
        assertTrue(texte(combat, R.id.nomTxt4).contains("Remonter"));
        assertFalse(combat.isFinishing());

        // The third text returns link 23, and endurance comes back as 5 because no round was lost.
        combat.findViewById(R.id.nomTxt3).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(combat).getResultCode());
        assertEquals(23, shadowOf(combat).getResultIntent().getIntExtra("numPage", 0));
        assertEquals(5, shadowOf(combat).getResultIntent().getIntExtra("endurance", -1));
    }

    @Test
    public void defaiteRend401() throws Exception {
        // Skill 1 against the troll's 8 loses every round, so endurance 2 runs out and the screen
        // returns page 401 with 0.
        Combat2 combat = lancer(1, 2);
        Outils.des(combat, 6); // die 6: the last opponent (troll: skill 8); 13 against 20
        CombatTest.combattre(combat);
        assertTrue(texte(combat, R.id.nomTxt1).contains(combat.getString(R.string.textTroll)));
        assertEquals(Activity.RESULT_OK, shadowOf(combat).getResultCode());
        assertEquals(401, shadowOf(combat).getResultIntent().getIntExtra("numPage", 0));
        assertEquals(0, shadowOf(combat).getResultIntent().getIntExtra("endurance", -1));
    }
}
