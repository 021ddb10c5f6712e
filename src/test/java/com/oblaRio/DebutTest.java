/*
 * Tests the start screen: its texts, the rules and about pages, the page each button hands back,
 * the saved-game reminder, the options round trip and the sign-in bar. debut opens the screen as
 * the launcher would, with the saved page as the Continue extra. Continue is enabled with saved
 * page 12 or after a sign-in, and disabled with page 0 and no account. Dialogs are answered
 * through appuyer and sign-in replies go through connexion; both idle the main looper so posted
 * work runs before the checks.
 */
package com.oblaRio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.*;

import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebutTest {

    /**
     * Captured when the test instance is built, before any test picks a language.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void remettre() {
        // The signed-in account outlives the activity and would be found silently by the next
        // test, so it is signed out here.
        GoogleSignIn.getClient(null, null).signOut(); // the stand-in keeps the account in a static
        // Restored because picking French in the options test can leave another default locale,
        // while other tests check English texts.
        Locale.setDefault(locale);
    }

    /** The start screen as the launcher opens it, with the saved page as "Continue". */
    private static Debut debut(int suite) {
        return Robolectric.buildActivity(Debut.class, Outils.intent(Debut.class, null).putExtra("Continue", suite)).setup().get();
    }

    private static String texte(Activity ecran, int id) {
        return ((TextView) ecran.findViewById(id)).getText().toString();
    }

    private static void appuyer(int bouton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(bouton).performClick();
        // Idling the main looper runs the work the click posted before the test looks at the
        // outcome.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void accueilReglesEtApropos() {
        Debut d = debut(0);
        assertEquals("Gamebook", d.getTitle().toString());
        assertEquals("\nGamebook: the adventure", texte(d, R.id.textView1));
        assertEquals("You are the hero of this adventure. Read, choose, fight.", texte(d, R.id.textView2));
        // With saved page 0 there is nothing to continue and no reminder dialog.
        assertFalse(d.findViewById(R.id.btnContinuerPartie).isEnabled());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        d.findViewById(R.id.btnRegle).performClick();
        assertTrue(texte(d, R.id.nomTxt).startsWith("Règles\nVotre Habileté"));
        d.findViewById(R.id.nomTxt1).performClick(); // back
        d.findViewById(R.id.btnApropos).performClick();
        assertEquals("An interactive gamebook for Android.", texte(d, R.id.textApropos));
        d.findViewById(R.id.btnRetourApropos).performClick();
        assertNotNull(d.findViewById(R.id.btnRegle));
    }

    @Test
    public void retourDansLAppliSurLesReglesOuLAPropos() {
        for (int bouton : new int[] {R.id.btnRegle, R.id.btnApropos}) {
            ActivityController<Debut> ctl = Robolectric.buildActivity(Debut.class, Outils.intent(Debut.class, null)).setup();
            ctl.get().findViewById(bouton).performClick();
            // Goes through leaving the app and coming back while the rules or about page is shown.
            ctl.pause().stop().restart().start().resume();
            ShadowLooper.idleMainLooper(); // the silent sign-in answers
            // The start button is absent from the views, which means the rules or about page is
            // still shown after the return.
            assertNull(ctl.get().findViewById(R.id.btnContinuerPartie));
        }
    }

    @Test
    public void choixRendentLaPage() {
        // Button and page expected: New 403, Continue 0, Quit 999, each from a fresh screen with
        // saved page 12 so that Continue is enabled.
        int[][] choix = {{R.id.btnNouvellePartie, 403}, {R.id.btnContinuerPartie, 0}, {R.id.btnQuitterPartie, 999}};
        for (int[] c : choix) {
            Debut d = debut(12);
            d.findViewById(c[0]).performClick();
            assertTrue(d.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
            assertEquals(c[1], shadowOf(d).getResultIntent().getIntExtra("numPage", -1));
        }
    }

    @Test
    public void rappelContinuerJusquaJeSais() {
        Debut d = debut(12);
        assertTrue(d.findViewById(R.id.btnContinuerPartie).isEnabled());
        // A saved page brings up the reminder dialog as the screen opens.
        AlertDialog rappel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your game is saved: tap Continue to resume it.", shadowOf(rappel).getMessage());
        appuyer(AlertDialog.BUTTON_POSITIVE); // Later: shown again next time
        debut(12);
        // The left argument is evaluated before the assignment, so the old dialog is compared with
        // the new one and rappel then holds the new one.
        assertNotSame(rappel, rappel = ShadowAlertDialog.getLatestAlertDialog());
        appuyer(AlertDialog.BUTTON_NEGATIVE); // I know
        assertFalse(PreferenceManager.getDefaultSharedPreferences(d).getBoolean("afficheContinue", true));
        debut(12);
        assertSame(rappel, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void optionsPuisRedessinAuRetour() {
        Debut d = debut(0);
        d.findViewById(R.id.btnOptions).performClick();
        // Options is started for a result with request code 15, and the test plays both sides of
        // that exchange itself.
        IntentForResult demande = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(15, demande.requestCode);
        Options o = Robolectric.buildActivity(Options.class, demande.intent).setup().get();
        o.findViewById(R.id.imageLangFr).performClick();
        o.findViewById(R.id.btnRetourOptions).performClick();
        // Handing Options' result back to the start screen makes it redraw its texts in French.
        shadowOf(d).receiveResult(demande.intent, shadowOf(o).getResultCode(), shadowOf(o).getResultIntent());
        assertEquals("Nouvelle partie", texte(d, R.id.btnNouvellePartie));
    }

    /** Clicks sign-in; the sign-in screen answers with this account name, or with none. */
    private static void connexion(Debut d, String nom) {
        d.findViewById(R.id.button_sign_in).performClick();
        IntentForResult demande = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(1, demande.requestCode);
        // A null account name makes this reply a failed sign-in.
        shadowOf(d).receiveResult(demande.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInResult.EXTRA_ACCOUNT_NAME, nom));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void connexionRateePuisReussie() {
        Debut d = debut(0);
        connexion(d, null);
        assertEquals("Sign-in failed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        connexion(d, "Alice");
        // The account name is shown with a trailing space, and signing in enables Continue even
        // with saved page 0.
        assertEquals("Alice ", texte(d, R.id.textCo));
        assertEquals(View.VISIBLE, d.findViewById(R.id.sign_out_bar).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.sign_in_bar).getVisibility());
        assertTrue(d.findViewById(R.id.btnContinuerPartie).isEnabled());
        assertEquals("Alice ", texte(debut(0), R.id.textCo)); // found silently next time
    }

    @Test
    public void deconnexionApresConfirmation() {
        Debut d = debut(0);
        connexion(d, "Alice");
        d.findViewById(R.id.button_sign_out).performClick();
        appuyer(AlertDialog.BUTTON_POSITIVE);
        // After the confirmed sign-out only the space is left, and Continue is disabled again.
        assertEquals(" ", texte(d, R.id.textCo));
        assertEquals(View.VISIBLE, d.findViewById(R.id.sign_in_bar).getVisibility());
        assertFalse(d.findViewById(R.id.btnContinuerPartie).isEnabled());
    }
}
