/*
 * Exercises the key-search screen under Robolectric: lancer opens it on a page whose second link
 * is the exit, essayer types a key and presses the button, and pageRendue checks RESULT_OK before
 * reading the page handed back. Right keys lead to fixed pages with endurance untouched, a wrong
 * non-empty key costs one endurance point, and losing the last point returns page 401.
 */
package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChercheCleTest {

    /**
     * Each call builds a new screen from page 40, so a test that loops starts every round from the
     * same endurance; setup() runs create, start and resume, which leaves the views ready for
     * clicks.
     */
    private ChercheCle lancer(int endurance, String lienSortie) {
        Intent intent = Outils.intent(ChercheCle.class, Outils.page(40, Cte.MODELE_CHERCHECLE, "",
                Outils.textes("", "<u>Renoncer et revenir</u>"), "1", lienSortie)).putExtra("endurance", endurance);
        return Robolectric.buildActivity(ChercheCle.class, intent).setup().get();
    }

    private static void essayer(Activity ecran, String cle) {
        ((EditText) ecran.findViewById(R.id.moneditText)).setText(cle);
        ecran.findViewById(R.id.btnRetour).performClick();
    }

    private static int pageRendue(Activity ecran) {
        assertEquals(Activity.RESULT_OK, shadowOf(ecran).getResultCode());
        return shadowOf(ecran).getResultIntent().getIntExtra("numPage", 0);
    }

    @Test
    public void bonneCleOuvreSaPage() {
        // Pairs of key typed and page expected; for example, 321 opens page 169.
        int[][] cles = {{321, 169}, {347, 182}, {302, 198}, {200, 387}};
        for (int[] cle : cles) {
            ChercheCle ecran = lancer(3, "0");
            essayer(ecran, "" + cle[0]);
            assertEquals("key " + cle[0], cle[1], pageRendue(ecran));
            assertEquals(3, shadowOf(ecran).getResultIntent().getIntExtra("endurance", -1));
        }
    }

    @Test
    public void mauvaiseCleCouteUnPointEtLeDernierMeneA401() {
        ChercheCle ecran = lancer(2, "0");
        TextView endurance = ecran.findViewById(R.id.nomTxt1);
        String avant = endurance.getText().toString();
        // An empty entry must neither show the wrong-key toast nor change the endurance line, so
        // the line is compared with the text read before.
        essayer(ecran, "");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(avant, endurance.getText().toString());

        // Endurance 2 minus one for the wrong key leaves 1, and the screen stays open for another
        // try.
        essayer(ecran, "5");
        assertEquals("5" + ecran.getString(R.string.textCleComb), ShadowToast.getTextOfLatestToast());
        assertEquals(ecran.getString(R.string.textMonEndurance) + " 1", endurance.getText().toString().trim());
        assertFalse(ecran.isFinishing());

        // A second wrong key takes the last point, so the screen finishes with page 401 and
        // endurance 0.
        essayer(ecran, "6");
        assertEquals(401, pageRendue(ecran));
        assertEquals(0, shadowOf(ecran).getResultIntent().getIntExtra("endurance", -1));
    }

    @Test
    public void sortieParLeDeuxiemeLienSiPositif() {
        ChercheCle ecran = lancer(2, "7");
        ecran.findViewById(R.id.nomTxt3).performClick();
        assertEquals(7, pageRendue(ecran));
        assertEquals(2, shadowOf(ecran).getResultIntent().getIntExtra("endurance", -1));

        // An exit link of "0" leaves the exit text with no click listener.
        assertFalse(lancer(2, "0").findViewById(R.id.nomTxt3).hasOnClickListeners());
    }
}
