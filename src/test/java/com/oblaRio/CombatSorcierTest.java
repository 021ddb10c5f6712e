/*
 * Tests the wizard fight. The wizard rolls by himself before the fight button appears, and the
 * player's roll comes with the click. That is why the tests set the dice with Outils.des, wait for
 * the button with Outils.attendre, and may set the dice again before clicking. Escape leaves by
 * the page's second link, and a lost fight returns page 401 with endurance 0.
 */
package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CombatSorcierTest {

    private CombatSorcier lancer(int habilite, int endurance) {
        Intent intent = Outils.intent(CombatSorcier.class, Outils.page(23, Cte.MODELE_COMBATSORCIER, "0",
                Outils.textes("Le sorcier s'effondre.", "<u>Sauter par la fenêtre</u>"), "20", "21"))
                .putExtra("habilite", habilite).putExtra("endurance", endurance);
        return Robolectric.buildActivity(CombatSorcier.class, intent).setup().get();
    }

    @Test
    public void combatJusquALaFin() throws Exception {
        CombatSorcier combat = lancer(10, 1);
        Button bouton = combat.findViewById(R.id.btnCombat);
        TextView sorcier = combat.findViewById(R.id.nomTxt1);
        Outils.des(combat, 3); // 3+3+10+2 = 18 against 3+3+11 = 17: the wizard loses 3
        // The first die value serves both rolls: the wizard's 17 is made while the button is
        // hidden, and the player's 18 comes on the click below.
        Outils.attendre(() -> bouton.getVisibility() == View.VISIBLE);
        bouton.performClick();
        // Waiting for the wizard's line to show 15 makes sure the round is over before the dice
        // are changed.
        Outils.attendre(() -> sorcier.getText().toString().contains("15"));

        Outils.des(combat, 6); // the wizard rolls 6+6+11 = 23
        Outils.attendre(() -> bouton.getVisibility() == View.VISIBLE);
        // Set between the wizard's roll and the click, so it is the player's roll that uses 1.
        Outils.des(combat, 1); // 1+1+10+2 = 14: the player loses 1, his last point
        bouton.performClick();
        // At zero endurance the button turns into the end-of-fight button, and clicking it hands
        // back the result.
        Outils.attendre(() -> bouton.getVisibility() == View.VISIBLE);
        assertEquals(combat.getString(R.string.textFinCombat), bouton.getText().toString());
        bouton.performClick();

        Intent retour = shadowOf(combat).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(combat).getResultCode());
        assertEquals(401, retour.getIntExtra("numPage", 0));
        assertEquals(0, retour.getIntExtra("endurance", -1));
    }

    @Test
    public void laPageDeFinSurvitAUneRotation() throws Exception {
        Intent intent = Outils.intent(CombatSorcier.class, Outils.page(23, Cte.MODELE_COMBATSORCIER, "0",
                Outils.textes("Le sorcier s'effondre."), "20")).putExtra("habilite", 10).putExtra("endurance", 1);
        // The controller is kept so the activity can be rebuilt as on a rotation.
        ActivityController<CombatSorcier> ctl = Robolectric.buildActivity(CombatSorcier.class, intent).setup();
        Outils.des(ctl.get(), 6); // the wizard rolls 23
        Outils.attendre(() -> ctl.get().findViewById(R.id.btnCombat).getVisibility() == View.VISIBLE);
        Outils.des(ctl.get(), 1); // 14: the player loses his last point
        ctl.get().findViewById(R.id.btnCombat).performClick();
        Button bouton = ctl.get().findViewById(R.id.btnCombat);
        // The end label shows the defeat is reached before recreate() rebuilds the activity from
        // its saved state.
        Outils.attendre(() -> bouton.getText().toString().equals(ctl.get().getString(R.string.textFinCombat)));
        // recreate() returns a new instance, and its button must still end the fight with page
        // 401, so the end state survives the rebuild.
        CombatSorcier tourne = ctl.recreate().get();
        tourne.findViewById(R.id.btnCombat).performClick();
        assertEquals(401, shadowOf(tourne).getResultIntent().getIntExtra("numPage", 0));
    }

    @Test
    public void fuiteSortParLeDeuxiemeLienAvecDeuxEnduranceDeMoins() {
        CombatSorcier combat = lancer(10, 5);
        // Escape returns the second link, 21, and takes 2 off endurance 5.
        combat.findViewById(R.id.txtFuite).performClick();
        Intent retour = shadowOf(combat).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(combat).getResultCode());
        assertEquals(21, retour.getIntExtra("numPage", 0));
        assertEquals(3, retour.getIntExtra("endurance", -1));
    }
}
