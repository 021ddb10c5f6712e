/*
 * Tests the equipment screen, opened with the player's figures and items as extras. The list shows
 * gold and meals first, then one row per item from position 2. utiliser clicks a row and confirms
 * the dialog, idling the main looper so the list and figures update. sortir closes the screen and
 * returns the result intent, which carries the new figures and the remaining items under
 * Equipement0 onwards.
 */
package com.oblaRio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The equipment list: potions, meals, dropping swords, and what it hands back. */
@RunWith(RobolectricTestRunner.class)
public class EquipementTest {

    /** Opened as the launcher's menu opens it: skill, stamina and luck with their maxima. */
    private static Equipement ouvrir(int habilite, int endurance, int chance, int repas, String... objets) {
        // Items go in as Equipement0, Equipement1 and so on, with nbEquipement as their count; the
        // maxima for skill, endurance and luck are 12, 20 and 9.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.oblaRio", Equipement.class.getName())
                .putExtra("habilite", habilite).putExtra("habiliteMax", 12)
                .putExtra("endurance", endurance).putExtra("enduranceMax", 20)
                .putExtra("chance", chance).putExtra("chanceMax", 9)
                .putExtra("nbPieceOr", 7).putExtra("nbRepas", repas).putExtra("nbEquipement", objets.length);
        for (int i = 0; i < objets.length; i++)
            intent.putExtra("Equipement" + i, objets[i]);
        return Robolectric.buildActivity(Equipement.class, intent).setup().get();
    }

    private static ListView liste(Activity ecran) {
        return ecran.findViewById(R.id.listView1);
    }

    private static String ligne(Activity ecran, int position) {
        // Trimmed before comparing, so spacing around the row text does not matter.
        return ((String) liste(ecran).getAdapter().getItem(position)).trim();
    }

    private static void utiliser(Activity ecran, int position) {
        shadowOf(liste(ecran)).performItemClick(position);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent sortir(Activity ecran) {
        ecran.findViewById(R.id.btnRetour).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(ecran).getResultCode());
        return shadowOf(ecran).getResultIntent();
    }

    @Test
    public void lesPotionsRendentLeurCaracteristiqueEtPerdentUneDose() {
        Equipement ecran = ouvrir(7, 5, 3, 2, "textPotionH2", "textPotionE1", "textPotionC2");
        assertEquals(ecran.getString(R.string.textNbOr) + " 7", ligne(ecran, 0));
        assertEquals(ecran.getString(R.string.textNbRepas) + " 2", ligne(ecran, 1));
        // Two fixed rows plus three potions make five.
        assertEquals(5, liste(ecran).getAdapter().getCount());
        utiliser(ecran, 2); // skill, two doses: one is left
        assertEquals(ecran.getString(R.string.textPotionH1), ligne(ecran, 2));
        // With the stamina potion gone, the luck potion moves up to position 3.
        utiliser(ecran, 3); // stamina, one dose: gone
        utiliser(ecran, 3); // good fortune, two doses: the luck maximum goes up by 1
        assertEquals(ecran.getString(R.string.textPotionC1), ligne(ecran, 3));
        Intent rendu = sortir(ecran);
        // Skill comes back under the key "habilete": the skill potion raised it from 7 to its
        // maximum, 12.
        assertEquals(12, rendu.getIntExtra("habilete", -1));
        // The stamina potion raised endurance from 5 to its maximum, 20.
        assertEquals(20, rendu.getIntExtra("endurance", -1));
        // Luck goes from 3 up to the raised maximum, 9 + 1 = 10.
        assertEquals(10, rendu.getIntExtra("chance", -1));
        assertEquals(10, rendu.getIntExtra("chanceMax", -1));
        assertEquals(7, rendu.getIntExtra("nbPieceOr", -1));
        assertEquals(2, rendu.getIntExtra("nbRepas", -1));
        // Two items are left, in list order: the skill potion and the luck potion, each with one
        // dose.
        assertEquals(2, rendu.getIntExtra("nbEquipement", -1));
        assertEquals("textPotionH1", rendu.getStringExtra("Equipement0"));
        assertEquals("textPotionC1", rendu.getStringExtra("Equipement1"));
    }

    @Test
    public void jeterLesEpeesBaisseLHabileteMaximale() {
        Equipement ecran = ouvrir(12, 20, 9, 0, "textEpeeLeg", "textEpeeMagic");
        utiliser(ecran, 2); // light: maximum and skill 11
        assertTrue(((TextView) ecran.findViewById(R.id.txtHEC)).getText().toString()
                .startsWith(ecran.getString(R.string.textHabilite) + " 11 "));
        // The magic sword has moved up to row 2, and dropping it takes 2 more, from 11 to 9.
        utiliser(ecran, 2); // magic: maximum and skill 9
        Intent rendu = sortir(ecran);
        assertEquals(9, rendu.getIntExtra("habilete", -1));
        assertEquals(9, rendu.getIntExtra("habiliteMax", -1));
        assertEquals(0, rendu.getIntExtra("nbEquipement", -1));
    }

    @Test
    public void objetsDecritsEnToutesLettres() {
        // Items may also arrive as full text rather than as resource names.
        Equipement ecran = ouvrir(12, 20, 5, 0, "Une dose de Potion d'Invisibilité", "Un maillet");
        utiliser(ecran, 2); // thrown away: no luck
        Intent rendu = sortir(ecran);
        assertEquals(5, rendu.getIntExtra("chance", -1));
        assertEquals(9, rendu.getIntExtra("chanceMax", -1));
        assertEquals(1, rendu.getIntExtra("nbEquipement", -1));
        // The mallet left in the list comes back under its resource name.
        assertEquals("textMaillet", rendu.getStringExtra("Equipement0"));
    }

    @Test
    public void uneProvisionDonneQuatreEnduranceJusquAuMaximum() {
        Equipement ecran = ouvrir(12, 13, 9, 2);
        utiliser(ecran, 1); // 17
        utiliser(ecran, 1); // 21 capped at 20
        Intent rendu = sortir(ecran);
        assertEquals(20, rendu.getIntExtra("endurance", -1));
        assertEquals(0, rendu.getIntExtra("nbRepas", -1));
    }

    @Test
    @Config(qualifiers = "fr")
    public void unRepasDonneDeuxEnduranceJusquAuMaximum() {
        // Same start as the meal test above but with French resources, where each meal gives 2
        // instead of 4.
        Equipement ecran = ouvrir(12, 17, 9, 2);
        utiliser(ecran, 1); // 19
        utiliser(ecran, 1); // 21 capped at 20
        Intent rendu = sortir(ecran);
        assertEquals(20, rendu.getIntExtra("endurance", -1));
        assertEquals(0, rendu.getIntExtra("nbRepas", -1));
    }
}
