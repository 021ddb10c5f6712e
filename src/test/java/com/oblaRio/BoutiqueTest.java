/*
 * Robolectric tests that open Boutique with the extras MainActivity sends: gold under "nbPieces"
 * and "nbPieceOr", and the carried item keys as "contenu". The helpers find list lines by
 * rebuilding their expected text from string resources and prices. They buy by tapping a line and
 * then the dialog's positive button. Results are read from the shadow activity's result code and
 * intent, just as MainActivity would receive them.
 */
package com.oblaRio;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop: buying, the price rules, the items offered, leaving, and the video that earns gold. */
@RunWith(RobolectricTestRunner.class)
public class BoutiqueTest {

    private static Boutique ouvrir(int or, String contenu) {
        // The shop page is 11, with one underlined choice linking to 10.
        Boutique ecran = Robolectric.buildActivity(Boutique.class, Outils.intent(Boutique.class,
                        Outils.page(11, Cte.MODELE_BOUTIQUE, "", Outils.textes("<u>Revenir sur la place</u>"), "10"))
                .putExtra("nbPieces", or).putExtra("nbPieceOr", or).putExtra("contenu", contenu)).setup().get();
        // Idling the main looper runs posted startup work before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return ecran;
    }

    private static List<String> articles(Activity ecran) {
        ListView liste = ecran.findViewById(R.id.listViewEquip);
        List<String> articles = new ArrayList<>();
        for (int i = 0; i < liste.getAdapter().getCount(); i++)
            articles.add(((String) liste.getAdapter().getItem(i)).trim());
        return articles;
    }

    private static String ligne(Activity ecran, String cle, int prix) {
        return ecran.getString(ecran.getResources().getIdentifier(cle, "string", ecran.getPackageName()))
                + "  : " + prix + " " + ecran.getString(R.string.textOr);
    }

    private static AlertDialog choisir(Activity ecran, int position) {
        shadowOf((ListView) ecran.findViewById(R.id.listViewEquip)).performItemClick(position);
        // The latest dialog is the one opened by this tap.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void acheter(Activity ecran, int position) {
        choisir(ecran, position).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the list and gold refresh after the purchase.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void acheterPrendLePrixRetireLaPotionEtLEpeeLegereBaisseLaMagique() {
        Boutique ecran = ouvrir(23, "");
        // With 23 gold, the light sword at 10 leaves 13, and the magic sword's price falls to 10.
        acheter(ecran, 1); // the light sword, 10
        assertEquals(ligne(ecran, "textEpeeMagic", 10), articles(ecran).get(0));
        acheter(ecran, 0); // the magic sword, now 10
        // The magic sword at 10 leaves 3, and the potion of skill at 3 leaves 0.
        acheter(ecran, 0); // the potion of skill, 3: the gold left exactly
        assertEquals(List.of(ligne(ecran, "textPotionE1", 3), ligne(ecran, "textPotionCC1", 3),
                ligne(ecran, "txtProvision", 4)), articles(ecran));
        ecran.findViewById(R.id.btnRetour).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(ecran).getResultCode());
        assertEquals(0, shadowOf(ecran).getResultIntent().getIntExtra("nbPieces", -1));
        // The shop returns item names in purchase order, ending with a comma. MainActivity turns
        // the names into keys and skips the empty last token.
        assertEquals("Epee Legere,Epee Magique,PotionH,", shadowOf(ecran).getResultIntent().getStringExtra("actions"));
    }

    @Test
    public void pasAssezDOrDonneLAvisSansBoutonDAchat() {
        Boutique ecran = ouvrir(2, "");
        // With no items carried, position 2 is the potion of skill at 3, more than the 2 gold
        // held.
        AlertDialog avis = choisir(ecran, 2); // the potion of skill, 3
        assertTrue(shadowOf(avis).getMessage().toString().contains(ecran.getString(R.string.txtPasOr)));
        Button acheter = avis.getButton(AlertDialog.BUTTON_POSITIVE);
        // An unaffordable item either has no positive button or has it hidden.
        assertTrue(acheter == null || acheter.getVisibility() != View.VISIBLE);
    }

    @Test
    public void lesObjetsDejaPortesNeSontPasOfferts() {
        // Carried keys are left off the list, and with the light sword carried the magic sword is
        // offered at the lowered price of 10.
        Boutique ecran = ouvrir(30, "textEpeeLeg,textPotionE1");
        assertEquals(List.of(ligne(ecran, "textEpeeMagic", 10), ligne(ecran, "textPotionH1", 3),
                ligne(ecran, "textPotionCC1", 3), ligne(ecran, "txtProvision", 4)), articles(ecran));
    }

    @Test
    public void laVideoRapporteUnePieceEtRevientAuChargementSuivant() {
        Boutique ecran = ouvrir(5, "");
        View video = ecran.findViewById(R.id.btnVideo);
        assertTrue(video.isEnabled());
        video.performClick();
        // The video adds one piece, 5 to 6, and disables its button until the pending work has
        // run.
        assertFalse(video.isEnabled());
        assertEquals(ecran.getString(R.string.textJeuAvoir) + " 6 " + ecran.getString(R.string.textOr) + "\n",
                ((TextView) ecran.findViewById(R.id.txtnbPieces)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isEnabled());
        ecran.findViewById(R.id.btnRetour).performClick();
        assertEquals(6, shadowOf(ecran).getResultIntent().getIntExtra("nbPieces", -1));
    }
}
