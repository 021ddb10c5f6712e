/*
 * Robolectric tests of the launcher MainActivity, which first opens Debut for a result and then
 * shows book pages, keeping the game in default SharedPreferences under "save" keys. Lancer plays
 * Debut's answer: 403 starts a new game, 0 continues the saved one and 999 quits. Partie writes a
 * saved game beforehand. Tests click links and menu items, feed each screen's result back through
 * receiveResult, and check the saved values, the texts shown and the intents started. Two tests
 * walk every page of the book read from the raw pages resource.
 */
package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.SortedMap;

import com.google.firebase.database.FirebaseDatabase;

import jsonparser.JsonParser;
import jsonparser.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The same store the launcher reads and writes, so tests both seed it and check it.
     */
    private SharedPreferences prefs;

    @Before
    public void preparer() {
        Outils.musique();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the launcher and answers Debut with this page number. */
    private MainActivity lancer(int numPage) {
        // setup() makes the launcher start Debut for a result at once, so the next started request
        // is Debut's.
        MainActivity lanceur = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult debut = shadowOf(lanceur).getNextStartedActivityForResult();
        assertEquals(Debut.class.getName(), debut.intent.getComponent().getClassName());
        // Debut receives the saved page under "Continue", or 0 when nothing is saved.
        assertEquals(prefs.getInt("savePage", 0), debut.intent.getIntExtra("Continue", -1));
        shadowOf(lanceur).receiveResult(debut.intent, Activity.RESULT_OK, new Intent().putExtra("numPage", numPage));
        return lanceur;
    }

    /** A saved game on this page, as the launcher writes it. */
    private void partie(int page, int habilete, int endurance, int chance, int or) {
        // Each stat and its maximum get the same value, with one potion as the only equipment.
        // apply() updates the in-memory store at once, so the launcher sees it.
        prefs.edit().putInt("savePage", page).putInt("saveHabilite", habilete).putInt("saveHabiliteMax", habilete)
                .putInt("saveEndurance", endurance).putInt("saveEnduranceMax", endurance)
                .putInt("saveChance", chance).putInt("saveChanceMax", chance).putInt("saveOr", or)
                .putString("saveEquipement", "textPotionH2").apply();
    }

    private static String texte(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void nouvellePartieJusquaLaPage1() throws Exception {
        // Choosing a new game over a saved page 10 with 30 gold resets the gold to 0 before
        // Nouvelle even answers.
        partie(10, 9, 9, 9, 30);
        MainActivity lanceur = lancer(403);
        ShadowActivity.IntentForResult nouvelle = shadowOf(lanceur).getNextStartedActivityForResult();
        assertEquals(Cte.MODELE_NOUVELLE, nouvelle.requestCode);
        assertEquals(0, prefs.getInt("saveOr", -1));

        Nouvelle ecranNouvelle = Robolectric.buildActivity(Nouvelle.class, nouvelle.intent).setup().get();
        ecranNouvelle.findViewById(R.id.btnDonnees).performClick();
        ShadowActivity.IntentForResult calcul = shadowOf(ecranNouvelle).getNextStartedActivityForResult();
        CalculDonnees ecranCalcul = Robolectric.buildActivity(CalculDonnees.class, calcul.intent).setup().get();
        // Every die shows 3. Three clicks roll skill, stamina and luck, waiting for btn between
        // rolls and for the potion choice after the last.
        Outils.des(ecranCalcul, 3);
        for (int i = 0; i < 3; i++) {
            ecranCalcul.findViewById(R.id.btn).performClick();
            int etape = i;
            Outils.attendre(() -> etape == 2 ? ecranCalcul.findViewById(R.id.txtPotion1).isShown()
                    : ecranCalcul.findViewById(R.id.btn).isShown());
        }
        ecranCalcul.findViewById(R.id.txtPotion2).performClick();
        ecranCalcul.findViewById(R.id.btnRetour).performClick();
        // Each screen's result intent is handed back by hand to the screen that asked for it.
        shadowOf(ecranNouvelle).receiveResult(calcul.intent, Activity.RESULT_OK, shadowOf(ecranCalcul).getResultIntent());
        ecranNouvelle.findViewById(R.id.btnDebut).performClick();
        shadowOf(lanceur).receiveResult(nouvelle.intent, Activity.RESULT_OK, shadowOf(ecranNouvelle).getResultIntent());

        // With every die on 3, skill is 6 + 3 = 9, stamina 12 + 3 + 3 = 18 and luck 6 + 3 = 9, and
        // the second potion is saved as textPotionE2.
        assertEquals(1, prefs.getInt("savePage", 0));
        assertEquals(9, prefs.getInt("saveHabilite", 0));
        assertEquals(18, prefs.getInt("saveEnduranceMax", 0));
        assertEquals(9, prefs.getInt("saveChance", 0));
        assertEquals("textPotionE2", prefs.getString("saveEquipement", ""));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.texte1), texte(lanceur, R.id.nomTxt).trim());
        assertTrue(texte(lanceur, R.id.nomTxt1).startsWith("Ramasser"));
        // Page 1 is shown with its first link, starting "Ramasser", in the blue link color.
        assertEquals(lanceur.getColor(R.color.bleu_color), ((TextView) lanceur.findViewById(R.id.nomTxt1)).getCurrentTextColor());
    }

    @Test
    public void nouvellePartieAnnuleeRevientADebut() {
        MainActivity lanceur = lancer(403);
        ShadowActivity.IntentForResult nouvelle = shadowOf(lanceur).getNextStartedActivityForResult();
        // Cancelling Nouvelle makes the launcher start Debut again.
        shadowOf(lanceur).receiveResult(nouvelle.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(Debut.class.getName(), shadowOf(lanceur).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void continuerOuvreLaPageSauvee() {
        partie(10, 9, 18, 9, 30);
        // Entries under "logs" are counted before continuing; continuing adds one whose text ends
        // with "page 10".
        SortedMap<String, Object> logs = FirebaseDatabase.getInstance().getChildren("logs");
        int avant = logs.size();
        MainActivity lanceur = lancer(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.texte10), texte(lanceur, R.id.nomTxt).trim());
        assertEquals(30, prefs.getInt("saveOr", 0));
        logs = FirebaseDatabase.getInstance().getChildren("logs");
        assertEquals(avant + 1, logs.size());
        assertTrue(logs.get(logs.lastKey()).toString().endsWith("page 10"));
    }

    @Test
    public void continuerSansPartieCommenceUneNouvelle() {
        // With nothing saved, continuing opens Nouvelle instead.
        MainActivity lanceur = lancer(0);
        assertEquals(Cte.MODELE_NOUVELLE, shadowOf(lanceur).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void quitterEtRetourFermentLApplication() {
        // Answer 999 finishes the launcher, and so does cancelling Debut.
        assertTrue(lancer(999).isFinishing());
        MainActivity lanceur = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(lanceur).receiveResult(shadowOf(lanceur).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(lanceur.isFinishing());
    }

    @Test
    public void unLienAppliqueSonActionEtOuvreSaPage() {
        // Page 1 with no gold. Its first link moves to page 10, keeps 1 as the previous page, and
        // leaves 20 gold, 3 meals, the iron shield and skill 10.
        partie(1, 9, 18, 9, 0);
        MainActivity lanceur = lancer(0);
        TextView gris = lanceur.findViewById(R.id.nomTxt2);
        lanceur.findViewById(R.id.nomTxt1).performClick();
        assertEquals(10, prefs.getInt("savePage", 0));
        assertEquals(20, prefs.getInt("saveOr", 0));
        assertEquals(1, prefs.getInt("savePagePrec", 0));
        assertEquals(3, prefs.getInt("saveRepas", 0));
        assertEquals("textPotionH2,textBouclierFer", prefs.getString("saveEquipement", ""));
        assertEquals(10, prefs.getInt("saveHabiliteMax", 0));
        assertEquals(10, prefs.getInt("saveHabilite", 0));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.texte10), texte(lanceur, R.id.nomTxt).trim());
    }

    @Test
    public void unEcranDeModeleRecoitLaPageEtRendSonResultat() {
        // Page 20's first link leads to page 21, a combat page, so Combat gets the page and the
        // current skill and stamina.
        partie(20, 9, 18, 9, 3);
        MainActivity lanceur = lancer(0);
        lanceur.findViewById(R.id.nomTxt1).performClick();
        ShadowActivity.IntentForResult combat = shadowOf(lanceur).getNextStartedActivityForResult();
        assertEquals(Combat.class.getName(), combat.intent.getComponent().getClassName());
        assertEquals(Cte.MODELE_COMBAT, combat.requestCode);
        assertEquals(21, ((Page) combat.intent.getParcelableExtra("page")).numero);
        assertEquals(9, combat.intent.getIntExtra("habilite", 0));
        assertEquals(18, combat.intent.getIntExtra("endurance", 0));
        // The result sets the page and the stamina, and its "+5O" action raises 3 gold to 8.
        shadowOf(lanceur).receiveResult(combat.intent, Activity.RESULT_OK, new Intent().putExtra("habilete", 9)
                .putExtra("endurance", 12).putExtra("action", "+5O").putExtra("numPage", 20));
        assertEquals(20, prefs.getInt("savePage", 0));
        assertEquals(12, prefs.getInt("saveEndurance", 0));
        assertEquals(8, prefs.getInt("saveOr", 0));

        // Page 10 leads to the shop, which hands back no page: the launcher goes on to its first link.
        partie(10, 9, 18, 9, 3);
        lanceur = lancer(0);
        lanceur.findViewById(R.id.nomTxt1).performClick();
        // The shop gets the carried equipment under "contenu".
        ShadowActivity.IntentForResult boutique = shadowOf(lanceur).getNextStartedActivityForResult();
        assertEquals(Cte.MODELE_BOUTIQUE, boutique.requestCode);
        assertEquals("textPotionH2", boutique.intent.getStringExtra("contenu"));
        // The shop's "nbPieces" replaces the gold, and its item names become codes: "Epee Legere"
        // becomes textEpeeLeg and "PotionC" becomes textPotionCC1.
        shadowOf(lanceur).receiveResult(boutique.intent, Activity.RESULT_OK,
                new Intent().putExtra("nbPieces", 0).putExtra("actions", "Epee Legere,PotionC,"));
        assertEquals(10, prefs.getInt("savePage", 0));
        assertEquals(0, prefs.getInt("saveOr", -1));
        assertEquals("textPotionH2,textEpeeLeg,textPotionCC1", prefs.getString("saveEquipement", ""));
        assertEquals(10, prefs.getInt("saveHabiliteMax", 0));
    }

    @Test
    public void leMenuEquipementAllerRetour() {
        partie(10, 9, 18, 9, 30);
        MainActivity lanceur = lancer(0);
        // Menu item 1000 opens Equipement with stamina max, gold and each item under "Equipement"
        // plus its index.
        shadowOf(lanceur).clickMenuItem(1000);
        ShadowActivity.IntentForResult equipement = shadowOf(lanceur).getNextStartedActivityForResult();
        assertEquals(Equipement.class.getName(), equipement.intent.getComponent().getClassName());
        assertEquals(18, equipement.intent.getIntExtra("enduranceMax", 0));
        assertEquals(30, equipement.intent.getIntExtra("nbPieceOr", 0));
        assertEquals("textPotionH2", equipement.intent.getStringExtra("Equipement0"));
        Equipement ecran = Robolectric.buildActivity(Equipement.class, equipement.intent).setup().get();
        ecran.findViewById(R.id.btnRetour).performClick();
        // The result is overridden to 29 gold, no items and skill max 7, all of which are saved
        // while the page stays 10.
        Intent retour = shadowOf(ecran).getResultIntent().putExtra("nbPieceOr", 29).putExtra("nbEquipement", 0)
                .putExtra("habiliteMax", 7);
        shadowOf(lanceur).receiveResult(equipement.intent, Activity.RESULT_OK, retour);
        assertEquals(29, prefs.getInt("saveOr", 0));
        assertEquals(7, prefs.getInt("saveHabiliteMax", 0));
        assertEquals("", prefs.getString("saveEquipement", "?"));
        assertEquals(10, prefs.getInt("savePage", 0));
    }

    @Test
    public void leMenuOptionsAllerRetourMontreLaPageDansLaLangueChoisie() {
        partie(10, 9, 18, 9, 30);
        MainActivity lanceur = lancer(0);
        // Menu item 4000 opens Options; blanking nomTxt proves the page is drawn again on return.
        shadowOf(lanceur).clickMenuItem(4000);
        ShadowActivity.IntentForResult options = shadowOf(lanceur).getNextStartedActivityForResult();
        assertEquals(Cte.MODELE_OPTIONS, options.requestCode);
        ((TextView) lanceur.findViewById(R.id.nomTxt)).setText("");
        shadowOf(lanceur).receiveResult(options.intent, Activity.RESULT_OK, new Intent());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.texte10), texte(lanceur, R.id.nomTxt).trim());
        // Menu item 9000 finishes the launcher.
        shadowOf(lanceur).clickMenuItem(9000);
        assertTrue(lanceur.isFinishing());
    }

    @Test
    public void lesActionsRestentDansLeursBornes() {
        partie(10, 9, 18, 9, 2);
        MainActivity lanceur = lancer(0);
        // Skill 9 + 5 stops at 12 and raises the max with it. Stamina 18 - 20 stops at 0, luck + 3
        // stays at its max of 9, and gold 2 - 5 stops at 0. Meals end at 2 after -1 and +2. "Epee
        // Magique" becomes textEpeeMagic, textBouclierFer is kept, and the other entries add
        // nothing.
        lanceur.appliquerActions("texte ignoré,,+5H,-20E,+3C,-5O,-1R,+2R,Epee Magique,inconnu,textBouclierFer");
        lanceur.findViewById(R.id.nomTxt4).performClick();
        assertEquals(12, prefs.getInt("saveHabilite", 0));
        assertEquals(12, prefs.getInt("saveHabiliteMax", 0));
        assertEquals(0, prefs.getInt("saveEndurance", -1));
        assertEquals(9, prefs.getInt("saveChance", 0));
        assertEquals(0, prefs.getInt("saveOr", -1));
        assertEquals(2, prefs.getInt("saveRepas", 0));
        assertEquals("textPotionH2,textEpeeMagic,textBouclierFer", prefs.getString("saveEquipement", ""));
    }

    @Test
    public void chaqueLienDuLivreMeneAUnePageQuiALeSienTexte() throws Exception {
        // Every page needs a string resource named "texte" plus its number, and every link must
        // name a page of the book.
        Map<Integer, Page> livre = JsonParser.lireLivre(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.pages));
        for (Page page : livre.values()) {
            assertNotEquals("texte" + page.numero, 0, RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier("texte" + page.numero, "string", "com.oblaRio"));
            for (String lien : page.liens)
                assertTrue(page.numero + " -> " + lien, livre.containsKey(Integer.parseInt(lien)));
        }
    }

    @Test
    public void chaqueEcranDuLivreSOuvreAvecSaPage() throws Exception {
        Map<Integer, Page> livre = JsonParser.lireLivre(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.pages));
        for (Page page : livre.values()) {
            // Plain pages and the new-game page are skipped; each other page opens its model's
            // screen with that model as request code.
            if (page.modele == 0 || page.modele == Cte.MODELE_NOUVELLE)
                continue;
            partie(page.numero, 9, 18, 9, 10);
            // Page 24, saved as the previous page, must arrive as the "pagePrec" extra.
            prefs.edit().putInt("savePagePrec", 24).apply();
            MainActivity lanceur = lancer(0);
            ShadowActivity.IntentForResult ecran = shadowOf(lanceur).getNextStartedActivityForResult();
            assertEquals(page.modele, ecran.requestCode);
            assertEquals(24, ((Page) ecran.intent.getParcelableExtra("pagePrec")).numero);
            // The screen named in the intent is built with that intent; apart from the shop, it
            // must show the page's text in nomTxt.
            Activity activite = Robolectric.buildActivity(Class.forName(ecran.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), ecran.intent).setup().get();
            String corps = RuntimeEnvironment.getApplication().getString(
                    activite.getResources().getIdentifier("texte" + page.numero, "string", "com.oblaRio"));
            if (page.modele != Cte.MODELE_BOUTIQUE)
                assertEquals(corps, texte(activite, R.id.nomTxt).trim());
        }
    }
}
