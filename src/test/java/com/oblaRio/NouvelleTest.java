/*
 * Tests of the new-game screen Nouvelle and the roll screen CalculDonnees. Nouvelle builds the
 * screen for page 403 with zeroed stats. ApresCalcul clicks btnDonnees, checks the CalculDonnees
 * request, and answers it with skill 11, stamina 20, luck 8 and a potion. Rendu flattens the
 * result intent into one string that tests compare whole. MusicManager is released after each
 * test.
 */
package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NouvelleTest {

    @After
    public void fin() {
        MusicManager.release();
    }

    /** Nouvelle with page 403 and the extras of a new game, as the launcher hands them. */
    private static ActivityController<Nouvelle> nouvelle() {
        // The previous page 401 has a single link, "Recommencer", leading to 403.
        Intent i = Outils.intent(Nouvelle.class, Outils.page(403, Cte.MODELE_NOUVELLE, "", Outils.textes()))
                .putExtra("pagePrec", Outils.page(401, 0, "", Outils.textes("Recommencer"), "403"))
                .putExtra("habilite", 0).putExtra("endurance", 0).putExtra("chance", 0).putExtra("champs", 0)
                .putExtra("txt", "textMaChance").putExtra("nbPieceOr", 0).putExtra("nbPieces", 0).putExtra("contenu", "");
        return Robolectric.buildActivity(Nouvelle.class, i).setup();
    }

    /** Clicks btn with every die on this face and waits until nomTxt1 shows the stat. */
    private static void lancer(CalculDonnees c, int face, String attendu) throws Exception {
        Outils.des(c, face);
        c.findViewById(R.id.btn).performClick();
        TextView stats = c.findViewById(R.id.nomTxt1);
        Outils.attendre(() -> stats.getText().toString().contains(attendu));
    }

    private static int visible(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String texte(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void calculTireLesStatsPuisLaPotion() throws Exception {
        CalculDonnees c = Robolectric.buildActivity(CalculDonnees.class).setup().get(); // Nouvelle gives no extras
        // All dice on 4 give skill 10, and on 3 they give 9, so skill is 6 plus one die.
        lancer(c, 4, "Skill:  10");
        assertEquals("Roll Stamina", texte(c, R.id.btn));
        // The potion choice stays hidden until all three stats are rolled.
        assertEquals(View.INVISIBLE, visible(c, R.id.txtPotion2));
        // All dice on 2 give stamina 16, and on 3 they give 18, so stamina is 12 plus two dice.
        lancer(c, 2, "Stamina:  16");
        // All dice on 6 give luck 12, so luck is 6 plus one die, as on 3 it gives 9.
        lancer(c, 6, "Luck:  12");
        assertEquals(View.INVISIBLE, visible(c, R.id.btn));
        c.findViewById(R.id.txtPotion2).performClick();
        // Choosing the second potion blanks the first.
        assertEquals("", texte(c, R.id.txtPotion1));
        c.findViewById(R.id.txtPotion1).performClick(); // blank now: no other choice
        c.findViewById(R.id.btnRetour).performClick();
        // -1 is rendu's default, since the roll screen returns no page.
        assertEquals("10 16 12 textPotionE2 -1", rendu(c));
    }

    /** Nouvelle once CalculDonnees has answered with this result code. */
    private static ActivityController<Nouvelle> apresCalcul(int resultat) {
        ActivityController<Nouvelle> ctl = nouvelle();
        Nouvelle n = ctl.get();
        assertEquals(View.INVISIBLE, visible(n, R.id.btnIntro));
        n.findViewById(R.id.btnDonnees).performClick();
        IntentForResult demande = shadowOf(n).getNextStartedActivityForResult();
        assertEquals(CalculDonnees.class.getName(), demande.intent.getComponent().getClassName());
        // Nouvelle asks CalculDonnees with request code 12.
        assertEquals(12, demande.requestCode);
        shadowOf(n).receiveResult(demande.intent, resultat, new Intent().putExtra("habilite", 11)
                .putExtra("endurance", 20).putExtra("chance", 8).putExtra("potion", "textPotionH2"));
        return ctl;
    }

    /** The stats, potion and page handed back: "habilite endurance chance potion numPage". */
    private static String rendu(Activity a) {
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        return r.getIntExtra("habilite", 0) + " " + r.getIntExtra("endurance", 0) + " " + r.getIntExtra("chance", 0)
                + " " + r.getStringExtra("potion") + " " + r.getIntExtra("numPage", -1);
    }

    @Test
    public void nouvelleRendLesStatsEtLaPage() {
        Nouvelle n = apresCalcul(Activity.RESULT_OK).get();
        // After a kept roll, btnDonnees hides, btnIntro leads to page 402 and btnDebut to page 1.
        assertEquals(View.INVISIBLE, visible(n, R.id.btnDonnees));
        n.findViewById(R.id.btnIntro).performClick();
        assertEquals("11 20 8 textPotionH2 402", rendu(n));
        // Recreating the activity checks the stats survive a configuration change.
        n = apresCalcul(Activity.RESULT_OK).recreate().get(); // a rotation keeps the stats
        assertEquals(View.VISIBLE, visible(n, R.id.btnDebut));
        n.findViewById(R.id.btnDebut).performClick();
        assertEquals("11 20 8 textPotionH2 1", rendu(n));
    }

    @Test
    public void retourSansTirageAnnule() {
        Nouvelle n = apresCalcul(Activity.RESULT_CANCELED).get(); // the roll was abandoned
        // A cancelled roll leaves btnIntro hidden, and btnRetour cancels and closes the screen.
        assertEquals(View.INVISIBLE, visible(n, R.id.btnIntro));
        n.findViewById(R.id.btnRetour).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(n).getResultCode());
        assertTrue(n.isFinishing());
    }
}
