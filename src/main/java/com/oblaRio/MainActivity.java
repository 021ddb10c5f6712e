/*
 * Runs the whole game from one activity. It reads the book of pages from a raw JSON resource,
 * restores the saved character from the default shared preferences, then starts Debut, whose
 * answer picks the first page. A plain page (model 0) is drawn in this layout with up to four
 * choice lines. Any other page starts the screen of its model, with the model as request code, and
 * onActivityResult folds what comes back into the stats, gold, meals and items before showing the
 * next page. Each page shown is saved before it is drawn or handed off, so lireSauvegarde resumes
 * from it.
 */
package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import jsonparser.JsonParser;
import jsonparser.Page;

/**
 * Launcher: reads the book, starts Debut, shows the plain pages and hands every other page to the
 * screen of its model, then applies what that screen hands back. The game is saved at each page.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Pages keyed by number. Every number handed to afficherPage must be a key here, because the
     * page found is used at once.
     */
    private Map<Integer, Page> livre;
    /**
     * pagePrec is the last page with a different number. Model screens get it as the "pagePrec"
     * extra, and it is saved by number.
     */
    private Page page = null, pagePrec = null;
    /**
     * Each stat is a current value and its maximum. appliquerActions keeps H, E and C within
     * 0..max; for example, endurance 5 of 20 with "+30E" becomes 20.
     */
    private int monHabilite, monHabiliteMax, monEndurance, monEnduranceMax, maChance, maChanceMax;
    /**
     * pageSauvee is the number of the last saved page, or 0 when there is no save. Debut receives
     * it as "Continue".
     */
    private int nbPieceOr, nbRepas, pageSauvee;
    /**
     * Resource keys of the carried items, saved joined by commas, so no key may contain a comma.
     */
    private final ArrayList<String> equipement = new ArrayList<>();
    private final FireBase fireBase = new FireBase();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        common.verifLangue(savedInstanceState, this);
        setTitle(R.string.title_activity_main);
        setTheme(R.style.MTCORSVA);
        setContentView(R.layout.main);
        MusicManager.init(this);
        try {
            // The book must be read before lireSauvegarde, which turns the saved previous-page
            // number back into a Page through livre.
            livre = JsonParser.lireLivre(getResources().openRawResource(R.raw.pages));
        } catch (Exception e) {
            throw new IllegalStateException("Livre illisible", e);
        }
        lireSauvegarde();
        // Every session passes through Debut; its answer comes back with request code
        // MODELE_DEBUT.
        lancerDebut();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music pauses whenever the activity leaves the foreground and restarts with the story
        // track in onResume.
        MusicManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicManager.start(Cte.MUSIQUE_HISTOIRE);
    }

    private void lancerDebut() {
        Intent intent = new Intent(this, Debut.class);
        intent.putExtra("Continue", pageSauvee);
        startActivityForResult(intent, Cte.MODELE_DEBUT);
    }

    private void quitter() {
        // The music player is released before finishing, since quitting ends the game from any
        // screen.
        MusicManager.release();
        finish();
    }

    private void lireSauvegarde() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        pageSauvee = prefs.getInt("savePage", 0);
        // With no save, key 0 is looked up, so pagePrec is null unless the book has a page 0.
        pagePrec = livre.get(prefs.getInt("savePagePrec", 0));
        monHabilite = prefs.getInt("saveHabilite", 0);
        monHabiliteMax = prefs.getInt("saveHabiliteMax", 0);
        monEndurance = prefs.getInt("saveEndurance", 0);
        monEnduranceMax = prefs.getInt("saveEnduranceMax", 0);
        maChance = prefs.getInt("saveChance", 0);
        maChanceMax = prefs.getInt("saveChanceMax", 0);
        nbPieceOr = prefs.getInt("saveOr", 0);
        nbRepas = prefs.getInt("saveRepas", 0);
        equipement.clear();
        String liste = prefs.getString("saveEquipement", "");
        // The guard is needed because "".split(",") yields one empty string, which would become an
        // empty item.
        if (!liste.isEmpty())
            equipement.addAll(Arrays.asList(liste.split(",")));
    }

    private void sauvegarde() {
        pageSauvee = page.numero;
        // apply() writes in the background. A null pagePrec is stored as 0, which lireSauvegarde
        // reads back the same way.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt("savePage", pageSauvee).putInt("savePagePrec", pagePrec == null ? 0 : pagePrec.numero)
                .putInt("saveHabilite", monHabilite).putInt("saveHabiliteMax", monHabiliteMax)
                .putInt("saveEndurance", monEndurance).putInt("saveEnduranceMax", monEnduranceMax)
                .putInt("saveChance", maChance).putInt("saveChanceMax", maChanceMax)
                .putInt("saveOr", nbPieceOr).putInt("saveRepas", nbRepas)
                .putString("saveEquipement", TextUtils.join(",", equipement))
                .apply();
        fireBase.setLog("page " + page.numero);
    }

    /**
     * Shows a plain page in the layout main, or starts the screen of the page's model with the
     * page as its request code.
     */
    private void afficherPage(int numero) {
        // The same number shown again, for instance after Options or a cancelled screen, leaves
        // the earlier previous page in place.
        if (page != null && page.numero != numero)
            pagePrec = page;
        page = livre.get(numero);
        // A new-game page wipes the character before it is saved. Nouvelle's answer then sets
        // current and maximum values together.
        if (page.modele == Cte.MODELE_NOUVELLE) {
            monHabilite = monHabiliteMax = monEndurance = monEnduranceMax = maChance = maChanceMax = 0;
            nbPieceOr = nbRepas = 0;
            equipement.clear();
        }
        // Saving comes before the hand-off, so a page run by another screen is still the resume
        // point.
        sauvegarde();
        // A model page leaves this layout untouched and returns; the screen's result decides what
        // follows.
        if (page.modele != 0) {
            lancerModele();
            return;
        }
        Typeface font = Typeface.createFromAsset(getAssets(), "MTCORSVA.TTF");
        TextView texte = (TextView) findViewById(R.id.nomTxt);
        texte.setTypeface(font);
        // The body is the HTML string resource "texte" + numero, read through
        // common.getMyResources.
        texte.setText(Html.fromHtml(common.getMyResources("texte" + page.numero, this)));
        ImageView image = (ImageView) findViewById(R.id.imageViewImg);
        // An empty image name clears the picture left by the previous page.
        if (page.image.isEmpty())
            image.setImageDrawable(null);
        else
            image.setImageResource(getResources().getIdentifier(page.image, "drawable", getPackageName()));
        // Four choice views, nomTxt1 to nomTxt4, are always filled. Each tag is the index into
        // textes and liens that onClick uses. Slots beyond the page's choices get "" and end up
        // grey with no listener.
        for (int i = 1; i <= 4; i++) {
            TextView choix = (TextView) findViewById(getResources().getIdentifier("nomTxt" + i, "id", getPackageName()));
            choix.setTypeface(font);
            choix.setTag(i - 1);
            String txt = i <= page.textes.size() ? page.textes.get(i - 1) : "";
            // Only the text before ",," is shown. For "<u>Prendre</u>,,+1O", the view reads
            // Prendre and "+1O" waits for onClick.
            choix.setText(Html.fromHtml(txt.split(",,")[0]));
            // A choice is clickable only when its text is underlined.
            if (txt.contains("<u>")) {
                choix.setTextColor(getResources().getColor(R.color.bleu_color));
                choix.setOnClickListener(this);
            } else {
                choix.setTextColor(getResources().getColor(R.color.gris_clair_color));
                choix.setOnClickListener(null);
            }
        }
    }

    private void lancerModele() {
        Class<?> ecran;
        // Each model value used in the book needs a case here; any other value throws. The request
        // code is the model itself, which onActivityResult tests.
        switch (page.modele) {
            case Cte.MODELE_COMBAT: ecran = Combat.class; break;
            case Cte.MODELE_CHANCE: ecran = Chance.class; break;
            case Cte.MODELE_CHANCE2: ecran = Chance2.class; break;
            case Cte.MODELE_CHOIXADVERSAIRE: ecran = Combat2.class; break;
            case Cte.MODELE_JEUDEDES: ecran = Jeudedes.class; break;
            case Cte.MODELE_CHERCHECLE: ecran = ChercheCle.class; break;
            case Cte.MODELE_CHANCECORDE: ecran = ChanceCorde.class; break;
            case Cte.MODELE_CHANCETROIS: ecran = ChanceTrois.class; break;
            case Cte.MODELE_CHANCECARTE: ecran = ChanceCarte.class; break;
            case Cte.MODELE_COMBATSORCIER: ecran = CombatSorcier.class; break;
            case Cte.MODELE_BOUTIQUE: ecran = Boutique.class; break;
            case Cte.MODELE_NOUVELLE: ecran = Nouvelle.class; break;
            default: throw new IllegalStateException("Modèle inconnu " + page.modele);
        }
        Intent intent = new Intent(this, ecran);
        intent.putExtra("page", page);
        intent.putExtra("pagePrec", pagePrec);
        intent.putExtra("habilite", monHabilite);
        intent.putExtra("endurance", monEndurance);
        intent.putExtra("chance", maChance);
        // Luck and gold also go out under a second name ("champs", "nbPieces"), so a screen
        // reading either name gets the same value. "txt" carries a string resource key.
        intent.putExtra("champs", maChance);
        intent.putExtra("txt", "textMaChance");
        intent.putExtra("nbPieceOr", nbPieceOr);
        intent.putExtra("nbPieces", nbPieceOr);
        // Items travel as one comma-joined string, the same form used for the save.
        intent.putExtra("contenu", TextUtils.join(",", equipement));
        startActivityForResult(intent, page.modele);
    }

    @Override
    public void onClick(View v) {
        // The tag is the choice index set in afficherPage.
        int i = (Integer) v.getTag();
        String txt = page.textes.get(i);
        // Actions are applied before moving, so the next page is saved with their effect.
        if (txt.contains(",,"))
            appliquerActions(txt);
        // The link is parsed as an int, so every link in the book must be a page number.
        afficherPage(Integer.parseInt(page.liens.get(i)));
    }

    /**
     * Applies the part after ",," when there is one, then each comma-separated token: +n or -n
     * with H, E, C, O or R, a shop item name, or the key of an item to carry.
     */
    void appliquerActions(String actions) {
        // A null value comes from a result extra that the screen did not set.
        if (actions == null)
            return;
        // Only the text after ",," counts: "Vous partez.,,+1O,-2E" leaves "+1O,-2E". A string
        // without ",," is taken whole, which is the form screens send back.
        if (actions.contains(",,"))
            actions = actions.split(",,")[1];
        for (String action : actions.split(",")) {
            action = action.trim();
            // The sign is required; "5O" does not match and goes on to the item checks below.
            if (action.matches("[+-]\\d+[HECOR]")) {
                // The sign and letter are stripped: "-2E" gives -2 and "+3O" gives 3.
                int n = Integer.parseInt(action.substring(action.startsWith("+") ? 1 : 0, action.length() - 1));
                switch (action.charAt(action.length() - 1)) {
                    case 'H': monHabilite = Math.max(0, Math.min(monHabiliteMax, monHabilite + n)); break;
                    case 'E': monEndurance = Math.max(0, Math.min(monEnduranceMax, monEndurance + n)); break;
                    case 'C': maChance = Math.max(0, Math.min(maChanceMax, maChance + n)); break;
                    // Gold and meals are only kept at 0 or above; they have no maximum.
                    case 'O': nbPieceOr = Math.max(0, nbPieceOr + n); break;
                    // After the pattern check, R is the only letter left for the default case.
                    default: nbRepas = Math.max(0, nbRepas + n); break;
                }
                continue;
            }
            // The shop sends item names; they become the resource keys used as items.
            switch (action) {
                case "Epee Magique": action = "textEpeeMagic"; break;
                case "Epee Legere": action = "textEpeeLeg"; break;
                case "PotionH": action = "textPotionH1"; break;
                case "PotionE": action = "textPotionE1"; break;
                case "PotionC": action = "textPotionCC1"; break;
            }
            // A token is kept only if it names an existing string resource. Anything else, such as
            // an empty token from a trailing comma, is ignored. The same item named twice is added
            // twice, with its bonus each time.
            if (!action.isEmpty() && getResources().getIdentifier(action, "string", getPackageName()) != 0) {
                equipement.add(action);
                // Equipement takes the same bonus away when the item is dropped.
                int bonus = action.equals("textEpeeMagic") ? 2 : action.equals("textEpeeLeg") || action.equals("textBouclierFer") ? 1 : 0;
                // The maximum rises together with the current value, so later clamps keep the
                // bonus: skill 10/10 with the magic sword becomes 12/12.
                monHabiliteMax += bonus;
                monHabilite += bonus;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("MainActivity", "résultat " + requestCode + " " + resultCode);
        if (requestCode == Cte.MODELE_DEBUT) {
            // 999 means quit. A cancelled Debut, or a result without "numPage", is treated the
            // same way.
            int numPage = resultCode == RESULT_OK ? data.getIntExtra("numPage", 999) : 999;
            if (numPage == 999)
                quitter();
            else
                afficherPage(numPage == 0 && pageSauvee > 0 && livre.containsKey(pageSauvee) ? pageSauvee : 403);
        } else if (requestCode == Cte.MODELE_NOUVELLE) {
            // Leaving character creation without a result returns to Debut.
            if (resultCode != RESULT_OK) {
                lancerDebut();
                return;
            }
            // Creation sets every current value equal to its maximum.
            monHabilite = monHabiliteMax = data.getIntExtra("habilite", 0);
            monEndurance = monEnduranceMax = data.getIntExtra("endurance", 0);
            maChance = maChanceMax = data.getIntExtra("chance", 0);
            // The "potion" actions run after the stats are set, so their bonuses and clamps use
            // the new maximums.
            appliquerActions(data.getStringExtra("potion"));
            // A missing or zero "numPage" shows the current page again.
            afficherPage(data.getIntExtra("numPage", 0) > 0 ? data.getIntExtra("numPage", 0) : page.numero);
        } else if (requestCode == Cte.MODELE_OPTIONS) {
            // After Options, the current page is shown again. This redraws it or restarts its
            // model screen.
            afficherPage(page.numero);
        } else if (resultCode == RESULT_OK) {
            // Each extra defaults to the current value, so a screen that leaves out a stat leaves
            // it unchanged.
            monHabilite = data.getIntExtra("habilete", monHabilite);
            monEndurance = data.getIntExtra("endurance", monEndurance);
            maChance = data.getIntExtra("chance", maChance);
            // "nbPieceOr" is read first and "nbPieces" is the fallback, matching the two names
            // sent out.
            nbPieceOr = data.getIntExtra("nbPieceOr", data.getIntExtra("nbPieces", nbPieceOr));
            // The Equipement answer replaces maximums, meals and the whole item list, then saves
            // without changing page.
            if (requestCode == Cte.MODELE_EQUIPEMENT) {
                maChanceMax = data.getIntExtra("chanceMax", maChanceMax);
                monHabiliteMax = data.getIntExtra("habiliteMax", monHabiliteMax);
                nbRepas = data.getIntExtra("nbRepas", nbRepas);
                equipement.clear();
                // Items come back as a count plus indexed extras Equipement0 to Equipement(n-1),
                // the same form the menu sends.
                for (int i = 0; i < data.getIntExtra("nbEquipement", 0); i++)
                    equipement.add(data.getStringExtra("Equipement" + i));
                sauvegarde();
                return;
            }
            // A screen may answer with "action", "actions" or both; a null one is skipped.
            appliquerActions(data.getStringExtra("action"));
            appliquerActions(data.getStringExtra("actions"));
            int numPage = data.getIntExtra("numPage", 0);
            if (numPage == 0)
                numPage = requestCode == Cte.MODELE_BOUTIQUE ? Integer.parseInt(page.liens.get(0)) : page.numero;
            afficherPage(numPage);
        } else if (requestCode != Cte.MODELE_EQUIPEMENT) {
            afficherPage(page.numero);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The ids handled in onOptionsItemSelected must match the items this builds.
        common.createMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1000:
                // Stats and items go out as separate extras, and the answer comes back under
                // request MODELE_EQUIPEMENT.
                Intent intent = new Intent(this, Equipement.class);
                intent.putExtra("habilite", monHabilite);
                intent.putExtra("habiliteMax", monHabiliteMax);
                intent.putExtra("endurance", monEndurance);
                intent.putExtra("enduranceMax", monEnduranceMax);
                intent.putExtra("chance", maChance);
                intent.putExtra("chanceMax", maChanceMax);
                intent.putExtra("nbPieceOr", nbPieceOr);
                intent.putExtra("nbRepas", nbRepas);
                intent.putExtra("nbEquipement", equipement.size());
                for (int i = 0; i < equipement.size(); i++)
                    intent.putExtra("Equipement" + i, equipement.get(i));
                startActivityForResult(intent, Cte.MODELE_EQUIPEMENT);
                break;
            case 2000:
            // Items 2000 and 3000 both open Dessin, which returns no result.
            case 3000:
                startActivity(new Intent(this, Dessin.class));
                break;
            case 4000:
                startActivityForResult(new Intent(this, Options.class), Cte.MODELE_OPTIONS);
                break;
            case 9000:
                quitter();
                break;
        }
        return true;
    }
}
