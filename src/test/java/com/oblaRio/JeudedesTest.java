/*
 * Robolectric tests of the dice game screen Jeudedes, each starting it through lancer with a page
 * and an amount of gold. They click its bet buttons, play rounds and then read the texts shown and
 * the result intent it returns. Jouer fixes the dice through Outils before each throw and polls
 * until the next step appears, so a round always runs bet first, then play. Partir leaves by the
 * page's link and checks the result points at page 10.
 */
package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JeudedesTest {

    /**
     * Page 12 of the dice model has a single link, labelled "<u>Quitter la table</u>", with action
     * "+1C" and target page 10. The same gold goes under both "nbPieceOr" and "nbPieces".
     */
    private Jeudedes lancer(int or) {
        Intent intent = Outils.intent(Jeudedes.class, Outils.page(12, Cte.MODELE_JEUDEDES, "",
                Outils.textes("<u>Quitter la table</u>,,+1C"), "10")).putExtra("nbPieceOr", or).putExtra("nbPieces", or);
        // setup() runs create, start and resume, so the views exist before any click.
        return Robolectric.buildActivity(Jeudedes.class, intent).setup().get();
    }

    private static String texte(Activity ecran, int id) {
        return ((TextView) ecran.findViewById(id)).getText().toString();
    }

    private static void cliquer(Activity ecran, int id, int fois) {
        for (int i = 0; i < fois; i++)
            ecran.findViewById(id).performClick();
    }

    /** A round: the opponent's dice all show one face, then the player's another. */
    private static void jouer(Jeudedes jeu, int faceAdversaire, int faceJoueur) throws Exception {
        // The opponent's faces are set before btnMiser is clicked and the player's before
        // btnJouer, so each throw uses its own faces.
        Outils.des(jeu, faceAdversaire);
        jeu.findViewById(R.id.btnMiser).performClick();
        // The throw finishes after the click returns, so the test polls until btnJouer shows
        // before the player throws.
        Outils.attendre(() -> jeu.findViewById(R.id.btnJouer).getVisibility() == View.VISIBLE);
        Outils.des(jeu, faceJoueur);
        jeu.findViewById(R.id.btnJouer).performClick();
        // Returns only once nomTxt3 holds the round's result text, so callers can assert on the
        // outcome.
        Outils.attendre(() -> texte(jeu, R.id.nomTxt3).contains(jeu.getString(R.string.textJeuResVous)));
    }

    private static Intent partir(Jeudedes jeu) {
        jeu.findViewById(R.id.nomResult).performClick();
        // RESULT_OK with numPage 10 shows the result carries the link target given in lancer.
        assertEquals(Activity.RESULT_OK, shadowOf(jeu).getResultCode());
        Intent retour = shadowOf(jeu).getResultIntent();
        assertEquals(10, retour.getIntExtra("numPage", 0));
        return retour;
    }

    @Test
    public void miseEntreUnEtLOrTenu() {
        Jeudedes jeu = lancer(3);
        String mise = jeu.getString(R.string.textJeuMise);
        // One minus click from the opening bet shows 1, and five plus clicks stop at 3, the gold
        // held, so the bet stays between 1 and the gold.
        cliquer(jeu, R.id.btnOrMoins, 1);
        assertEquals(mise + 1, texte(jeu, R.id.txtOr));
        cliquer(jeu, R.id.btnOrPlus, 5);
        assertEquals(mise + 3, texte(jeu, R.id.txtOr));
        cliquer(jeu, R.id.btnOrMoins, 1);
        assertEquals(mise + 2, texte(jeu, R.id.txtOr));

        Jeudedes riche = lancer(30);
        // Twenty-five clicks end at 21, under the 30 gold held, so a lower ceiling applies there.
        cliquer(riche, R.id.btnOrPlus, 25);
        assertEquals(mise + 21, texte(riche, R.id.txtOr));
    }

    @Test
    public void mancheGagneeRapporteLaMiseEtLActionEnPartant() throws Exception {
        Jeudedes jeu = lancer(5);
        // One click raises the opening bet of 1 to 2, so the win takes 5 gold to 7.
        cliquer(jeu, R.id.btnOrPlus, 1);
        jouer(jeu, 2, 5); // 4 against 10
        assertTrue(texte(jeu, R.id.nomTxt1).contains(" 7 "));
        Intent retour = partir(jeu);
        assertEquals(7, retour.getIntExtra("nbPieceOr", -1));
        // Because the round was won, the link's action comes back whole, "+1C" included.
        assertEquals("<u>Quitter la table</u>,,+1C", retour.getStringExtra("action"));
    }

    @Test
    public void manchePerdueRetireLaMiseEtFinitLeJeu() throws Exception {
        // With 1 gold the bet is 1, and a loss leaves 0, shows textJeuFin and hides btnMiser.
        Jeudedes jeu = lancer(1);
        jouer(jeu, 5, 2); // 10 against 4
        assertEquals(jeu.getString(R.string.textJeuFin), texte(jeu, R.id.nomTxt1));
        assertNotEquals(View.VISIBLE, jeu.findViewById(R.id.btnMiser).getVisibility());
        assertEquals(0, partir(jeu).getIntExtra("nbPieceOr", -1));
    }

    @Test
    public void partirSansGainNeRendPasLAction() {
        // With no round won, the gold comes back unchanged and the action comes back empty.
        Intent retour = partir(lancer(3));
        assertEquals(3, retour.getIntExtra("nbPieceOr", -1));
        assertEquals("", retour.getStringExtra("action"));
    }
}
