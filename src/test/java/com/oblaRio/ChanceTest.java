/*
 * Robolectric tests for the five luck screens. Each screen is started with the extras
 * MainActivity's lancerModele sends, and its dice are forced to a chosen face through Outils.des.
 * A test taps btnChance, waits for a toast or a result line, then taps the result view and reads
 * the finishing intent: the page chosen, the "action" string and the updated stats. The cases
 * traced show a roll strictly below luck winning and an equal roll losing. For the corde, trois
 * and cartes screens, a second tap before the dice stop does not roll again.
 */
package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import jsonparser.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The luck screens: Chance, ChanceCorde, ChanceTrois, Chance2 and ChanceCarte, with fixed dice. */
@RunWith(RobolectricTestRunner.class)
public class ChanceTest {

    /**
     * Success leads to 30 with +1O; failure leads to 40 with -2E.
     */
    private static final Page SAUT = Outils.page(31, Cte.MODELE_CHANCE, "",
            Outils.textes("Vous atterrissez sur une pièce d'or.,,+1O", "Vous vous tordez la cheville.,,-2E"), "30", "40");
    /**
     * A win leads to 10 and a loss to 12. Each result returns the whole choice text as its action.
     */
    private static final Page CARTES = Outils.page(13, Cte.MODELE_CHANCECARTE, "",
            Outils.textes("Vous quittez la table en riant.,,+1C", "Vous quittez la table, dépité.,,-1C"), "10", "12");

    /** The screen started as the launcher starts it, the ad loaded, every die showing face. */
    private static <T extends Activity> T ecran(Class<T> classe, Page page, int endurance, int chance, int or,
                                                int face, boolean pile) throws Exception {
        // The page doubles as its own "pagePrec", and skill is fixed at 10.
        Intent intent = Outils.intent(classe, page).putExtra("pagePrec", page).putExtra("habilite", 10)
                .putExtra("endurance", endurance).putExtra("chance", chance).putExtra("champs", chance)
                .putExtra("txt", "textMaChance").putExtra("nbPieceOr", or).putExtra("nbPieces", or)
                .putExtra("contenu", "");
        T ecran = Robolectric.buildActivity(classe, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The dice are fixed after setup. pile decides the video outcome: true wins and false
        // loses.
        Outils.des(ecran, face, pile);
        return ecran;
    }

    private static void lancer(Activity ecran, BooleanSupplier fin) throws InterruptedException {
        ecran.findViewById(R.id.btnChance).performClick();
        // The result appears only after the roll, so the test waits on a condition instead of
        // asserting at once.
        Outils.attendre(fin);
    }

    private static String texte(Activity ecran, int id) {
        return ((TextView) ecran.findViewById(id)).getText().toString();
    }

    private static BooleanSupplier resultat(Activity ecran) {
        // The roll is over once nomResult shows text.
        return () -> !texte(ecran, R.id.nomResult).isEmpty();
    }

    private static Intent rendu(Activity ecran, int id) {
        ecran.findViewById(id).performClick();
        // Tapping the result view finishes the screen with RESULT_OK.
        assertTrue(ecran.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ecran).getResultCode());
        return shadowOf(ecran).getResultIntent();
    }

    private static void assertPage(Intent rendu, int numPage, String action) {
        assertEquals(numPage, rendu.getIntExtra("numPage", -1));
        assertEquals(action, rendu.getStringExtra("action"));
    }

    @Test
    public void chanceSousLaChanceGagne() throws Exception {
        // Two threes make 6, below luck 7, so the jump succeeds.
        Chance ecran = ecran(Chance.class, SAUT, 20, 7, 0, 3, true);
        lancer(ecran, resultat(ecran));
        assertPage(rendu(ecran, R.id.nomResult), 30, "+1O");
    }

    @Test
    public void chanceEgalePerdEtLaVideoGagnanteAjouteUnPointDeChance() throws Exception {
        // 6 against luck 6 fails, and the video question appears. A winning video adds "+1C" to
        // the failure action and shows the Ok toast.
        Chance ecran = ecran(Chance.class, SAUT, 20, 6, 0, 3, true);
        lancer(ecran, resultat(ecran));
        assertEquals(ecran.getString(R.string.textChanceQuestionPub), texte(ecran, R.id.QuestionPub).trim());
        assertPage(rendu(ecran, R.id.QuestionPub), 40, "-2E,+1C");
        assertEquals(ecran.getString(R.string.textChanceQuestionOk), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chanceVideoPerdanteNAjouteRien() throws Exception {
        // A losing video leaves the failure action as it was and shows the Ko toast.
        Chance ecran = ecran(Chance.class, SAUT, 20, 6, 0, 3, false);
        lancer(ecran, resultat(ecran));
        assertPage(rendu(ecran, R.id.QuestionPub), 40, "-2E");
        assertEquals(ecran.getString(R.string.textChanceQuestionKo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cordeChaqueEchecCouteUnPointPuisLaReussiteMeneAuLien() throws Exception {
        Page corde = Outils.page(33, Cte.MODELE_CHANCECORDE, "", Outils.textes(), "34");
        // 6 against luck 6 fails, costs one endurance (3 to 2) and shows a toast. Dice at 2 then
        // make 4, below 6, which reaches link 34 with luck unchanged.
        ChanceCorde ecran = ecran(ChanceCorde.class, corde, 3, 6, 0, 3, true);
        lancer(ecran, () -> ShadowToast.shownToastCount() == 1);
        Outils.des(ecran, 2);
        lancer(ecran, resultat(ecran));
        Intent rendu = rendu(ecran, R.id.nomResult);
        assertEquals(34, rendu.getIntExtra("numPage", -1));
        assertEquals(2, rendu.getIntExtra("endurance", -1));
        assertEquals(6, rendu.getIntExtra("chance", -1));
    }

    @Test
    public void cordeLeDernierPointPerduMeneA401() throws Exception {
        Page corde = Outils.page(33, Cte.MODELE_CHANCECORDE, "", Outils.textes(), "34");
        // With endurance 1, the first failure drops it to 0, and the screen finishes by itself
        // with page 401.
        ChanceCorde ecran = ecran(ChanceCorde.class, corde, 1, 6, 0, 3, true);
        lancer(ecran, ecran::isFinishing);
        assertEquals(401, shadowOf(ecran).getResultIntent().getIntExtra("numPage", -1));
        assertEquals(0, shadowOf(ecran).getResultIntent().getIntExtra("endurance", -1));
    }

    @Test
    public void troisReussitesMenentAuPremierLien() throws Exception {
        Page trois = Outils.page(34, Cte.MODELE_CHANCETROIS, "", Outils.textes(), "30", "40");
        // Fours make 8 on each roll, and luck is 12.
        ChanceTrois ecran = ecran(ChanceTrois.class, trois, 20, 12, 0, 4, true);
        for (int n = 1; n <= 3; n++) {
            // 8 stays below the luck left: 11, 10, then 9; the test goes on until the third.
            assertEquals(View.VISIBLE, ecran.findViewById(R.id.btnChance).getVisibility());
            int attendu = n;
            // The copy is needed because the lambda can only capture an effectively final value.
            lancer(ecran, () -> ShadowToast.shownToastCount() == attendu);
        }
        Intent rendu = rendu(ecran, R.id.nomResult);
        assertEquals(30, rendu.getIntExtra("numPage", -1));
        // Three rolls spent three luck points, 12 down to 9.
        assertEquals(9, rendu.getIntExtra("chance", -1));
    }

    @Test
    public void troisUnEchecContreLaChanceRestanteMeneAuSecondLien() throws Exception {
        Page trois = Outils.page(34, Cte.MODELE_CHANCETROIS, "", Outils.textes(), "30", "40");
        // 6 against 7 would succeed, but the roll spends a point first: 6 against 6 fails.
        ChanceTrois ecran = ecran(ChanceTrois.class, trois, 20, 7, 0, 3, true);
        // One failure is enough to end the screen.
        lancer(ecran, () -> ShadowToast.shownToastCount() == 1);
        Intent rendu = rendu(ecran, R.id.nomResult);
        assertEquals(40, rendu.getIntExtra("numPage", -1));
        assertEquals(6, rendu.getIntExtra("chance", -1));
    }

    /**
     * Six outcomes, one per face, linked to 41 to 46 in order.
     */
    private static final Page RIVIERE = Outils.page(32, Cte.MODELE_CHANCE2, "",
            Outils.textes("Une sangsue vous mord.,,-2E", "Une bourse flotte vers vous.,,+3O", "Rien ne se passe.",
                    "Un panier de pain dérive.,,+1R", "Un trèfle pousse sur la rive.,,+1C",
                    "L'eau fraîche vous revigore.,,+2E"),
            "41", "42", "43", "44", "45", "46");

    @Test
    public void chance2LeDeChoisitLaLigne() throws Exception {
        // A face of 4 picks the fourth line and link 44, and that line's action comes back.
        Chance2 ecran = ecran(Chance2.class, RIVIERE, 20, 7, 0, 4, true);
        lancer(ecran, () -> !texte(ecran, R.id.txtResult).isEmpty());
        assertTrue(texte(ecran, R.id.txtResult).contains("Un panier de pain dérive."));
        assertPage(rendu(ecran, R.id.txtResult), 44, "+1R");
    }

    @Test
    public void chance2LigneSansActionRendUneActionVide() throws Exception {
        // The third line has no ",,", so its action comes back as "".
        Chance2 ecran = ecran(Chance2.class, RIVIERE, 20, 7, 0, 3, true);
        lancer(ecran, () -> !texte(ecran, R.id.txtResult).isEmpty());
        assertPage(rendu(ecran, R.id.txtResult), 43, "");
    }

    private static void miser(Activity ecran) throws InterruptedException {
        // The first tap sets the stake. Staking is done once the button reads the test-luck text
        // again.
        lancer(ecran, () -> texte(ecran, R.id.btnChance).equals(ecran.getString(R.string.textTestChance)));
    }

    @Test
    public void cartesGagnerRapporteLaMiseBorneeParLOr() throws Exception {
        // 6 on the dice but 5 gold: the stake is 5; 6 below luck 7 wins it.
        ChanceCarte ecran = ecran(ChanceCarte.class, CARTES, 20, 7, 5, 3, true);
        miser(ecran);
        lancer(ecran, resultat(ecran));
        Intent rendu = rendu(ecran, R.id.nomResult);
        assertPage(rendu, 10, CARTES.textes.get(0));
        // The 5 staked are won on top of the 5 held: 10.
        assertEquals(10, rendu.getIntExtra("nbPieceOr", -1));
    }

    @Test
    public void cartesEgalerLaChancePerdLaMise() throws Exception {
        // 6 against luck 6 loses the stake of 6, so 20 gold drops to 14 and the second choice is
        // followed.
        ChanceCarte ecran = ecran(ChanceCarte.class, CARTES, 20, 6, 20, 3, true);
        miser(ecran);
        lancer(ecran, resultat(ecran));
        Intent rendu = rendu(ecran, R.id.nomResult);
        assertPage(rendu, 12, CARTES.textes.get(1));
        assertEquals(14, rendu.getIntExtra("nbPieceOr", -1));
    }

    /** Two taps before the dice stop roll only once. */
    private static void doubleAppui(Activity ecran, BooleanSupplier fin) throws InterruptedException {
        ecran.findViewById(R.id.btnChance).performClick();
        // The first tap is followed at once by a second one inside lancer.
        lancer(ecran, fin);
        // The pause and idle let any extra roll finish, so it would show in the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unDoubleAppuiNeLanceLesDesQuUneFois() throws Exception {
        Page corde = Outils.page(33, Cte.MODELE_CHANCECORDE, "", Outils.textes(), "34");
        ChanceCorde ecran = ecran(ChanceCorde.class, corde, 5, 6, 0, 3, true);
        doubleAppui(ecran, () -> ShadowToast.shownToastCount() >= 1);
        assertEquals(1, ShadowToast.shownToastCount());
        // Only one failure happened, so endurance went from 5 to 4.
        assertEquals(4, rendu(ecran, R.id.nomResult).getIntExtra("endurance", -1));

        Page trois = Outils.page(34, Cte.MODELE_CHANCETROIS, "", Outils.textes(), "30", "40");
        ChanceTrois trois1 = ecran(ChanceTrois.class, trois, 20, 12, 0, 4, true);
        doubleAppui(trois1, () -> ShadowToast.shownToastCount() >= 2);
        // Toast counts add up over the test: one from the corde and one from this single roll.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(11, rendu(trois1, R.id.nomResult).getIntExtra("chance", -1));

        // Stake 6 on two taps, then 6 below luck 7 wins it once: 20 + 6.
        ChanceCarte cartes = ecran(ChanceCarte.class, CARTES, 20, 7, 20, 3, true);
        doubleAppui(cartes, () -> texte(cartes, R.id.btnChance).equals(cartes.getString(R.string.textTestChance)));
        lancer(cartes, resultat(cartes));
        // The stake of 6 was won once: 20 + 6.
        assertEquals(26, rendu(cartes, R.id.nomResult).getIntExtra("nbPieceOr", -1));
    }

    @Test
    public void cartesSansOrLaPartieEstFinie() throws Exception {
        ChanceCarte ecran = ecran(ChanceCarte.class, CARTES, 20, 7, 0, 3, true);
        // With no gold, the button is hidden from the start and the end-of-game text is shown.
        // Leaving still returns 0 gold.
        assertEquals(View.INVISIBLE, ecran.findViewById(R.id.btnChance).getVisibility());
        assertEquals(ecran.getString(R.string.textJeuFin), texte(ecran, R.id.nomResult));
        assertEquals(0, rendu(ecran, R.id.nomResult).getIntExtra("nbPieceOr", -1));
    }
}
