/*
 * Shows the hero's habilite, endurance and chance values with an inventory list, lets the player
 * use or drop items, and hands the updated state back to the caller. onCreate reads the stats,
 * gold, provisions and numbered item keys from the starting intent. It fills two parallel lists:
 * listeEquipement holds the rows shown, with gold and provisions as rows 0 and 1, and listeTxt
 * holds one key per item row, so display row p matches listeTxt entry p - 2. Tapping a row opens a
 * yes/no dialog whose yes handler edits both lists and the stats, then rebinds the adapter. The
 * back button packs everything into the result intent and finishes.
 */
package com.oblaRio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.common;

import java.util.ArrayList;

public class Equipement extends Activity implements
        android.view.View.OnClickListener {
    /**
     * Bound in onCreate and given a fresh adapter after every confirmed action in the dialog.
     */
    private ListView list;
    /**
     * Current stat values with their maxima; the dialog handler raises a current value only up to
     * its maximum and clamps it down when a maximum drops.
     */
    private int monHabilite = 0;
    private int monHabiliteMax = 0;
    private int monEndurance = 0;
    private int monEnduranceMax = 0;
    private int maChance = 0;
    private int maChanceMax = 0;
    /**
     * Counts of provisions and gold, shown in rows 1 and 0 and lowered by one per confirmed use.
     */
    private int nbRepas = 0;
    private int nbPieceOr = 0;
    /**
     * Text shown in the list; rows 0 and 1 are the gold and provisions lines built in onCreate,
     * and later rows are items.
     */
    private final ArrayList<String> listeEquipement = new ArrayList<>();
    /**
     * One key per item row, kept in step with listeEquipement from index 2 onward; these entries
     * are what onClick sends back.
     */
    private final ArrayList<String> listeTxt = new ArrayList<>();
    /**
     * Row tapped last, saved when the dialog opens because the yes handler runs later and reads
     * this field instead of the click position.
     */
    private int Position = 0;

    /**
     * Maps a French item description to a resource key by substring tests and returns an empty
     * string when nothing matches; onCreate calls it only after common.getMyResources found
     * nothing. Test order matters: the 99 bronze key is checked before the 9 one because any text
     * containing 99 also contains 9.
     */
    private String rechercheEquipment(String Texte) {
        String ret = "";
        if (Texte.contains("a Potion")) {
            // Each else binds to the nearest open if, so Adresse with 1 dose gives textPotionH1,
            // Adresse without it gives textPotionH2, and the following else if chains to the
            // Adresse test as indented.
            if (Texte.contains("Adresse"))
                if (Texte.contains("1 dose"))
                    ret = "textPotionH1";
             else
                ret = "textPotionH2";
            else if (Texte.contains("Vigueur"))
                if (Texte.contains("1 dose"))
                    ret = "textPotionE1";
                 else
                    ret = "textPotionE2";
            else if (Texte.contains("Bonne Fortune"))
                if (Texte.contains("1 dose"))
                    ret = "textPotionC1";
                 else
                    ret = "textPotionC2";
        } else if (Texte.contains("lé de bronze gravée du chiffre 99"))
            ret = "textCleBronze99";
        else if (Texte.contains("lé de bronze gravée du chiffre 9"))
            ret = "textCleBronze9";
        else if (Texte.contains("n bouclier en bois"))
            ret = "textBouclierBois";
        else if (Texte.contains("rucifix en argent massif"))
            ret = "textCrucifix";
        else if (Texte.contains("lés du Hangar à Bateaux"))
            ret = "textHanger";
        else if (Texte.contains("Le parchemin"))
            ret = "textParcho";
        else if (Texte.contains("Celui qui donne sommeil"))
            ret = "textArcEtFleche";
        else if (Texte.contains("inq petits piquets taillés en pointe"))
            ret = "textPiquet";
        else if (Texte.contains("Formule du Mage"))
            ret = "textFormule";
        else if (Texte.contains("n morceau de Fromage"))
            ret = "textFromage";
        else if (Texte.contains("n morceau de bois en forme de Y"))
            ret = "textBoisY";
        else if (Texte.contains("eux morceaux de bois en forme d'un Y"))
            ret = "text2BoisY";
        else if (Texte.contains("n livre"))
            ret = "textLivre";
        else if (Texte.contains("ne chandelle bleue"))
            ret = "textChandelle";
        else if (Texte.contains("n maillet"))
            ret = "textMaillet";
        else if (Texte.contains("n ciseau avec une lame d'argent"))
            ret = "textCiseau";
        else if (Texte.contains("ne pierre précieuse"))
            ret = "textPierrePrecieuse";
        else if (Texte.contains("lé gravée du chiffre 111"))
            ret = "textCle111";
        else if (Texte.contains("lé rouge gravée du chiffre 111"))
            ret = "textCleRouge111";
        else if (Texte.contains("lé gravée du chiffre 125"))
            ret = "textCle125";
        else if (Texte.contains("ne Epée Magique"))
            ret = "textEpeeMagic";
        else if (Texte.contains("ne dose de Potion d'Invisibilité"))
            ret = "textPotion";
        else if (Texte.contains("e gant"))
            ret = "textGant";
        else if (Texte.contains("lé en cuivre gravée du chiffre 66"))
            ret = "textCle66";
        // Empty when no pattern matched, including a potion text that names none of the three
        // potion kinds.
        return ret;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any string resource is read below.
        common.verifLangue(savedInstanceState, this);

        setTitle(R.string.ActivityEquip);

        setTheme(R.style.MTCORSVA);
        setContentView(R.layout.equipement);

        // Without extras every stat stays 0 and both lists stay empty, so the list shows no rows.
        if (getIntent().getExtras() != null) {
            monHabilite = getIntent().getExtras().getInt("habilite");
            monHabiliteMax = getIntent().getExtras().getInt("habiliteMax");
            monEndurance = getIntent().getExtras().getInt("endurance");
            monEnduranceMax = getIntent().getExtras().getInt("enduranceMax");
            maChance = getIntent().getExtras().getInt("chance");
            maChanceMax = getIntent().getExtras().getInt("chanceMax");
            nbPieceOr = getIntent().getExtras().getInt("nbPieceOr");
            nbRepas = getIntent().getExtras().getInt("nbRepas");
            // Gold and provision rows are added first, which creates the offset of 2 between a
            // display row and its listeTxt entry.
            String txt = getString(R.string.textNbOr) + " " + nbPieceOr;
            listeEquipement.add(txt);
            txt = getString(R.string.textNbRepas) + " " + nbRepas;
            listeEquipement.add(txt);
            // Items arrive as extras Equipement0 up to Equipement(nb-1); onClick writes them back
            // in the same format.
            int nb = getIntent().getExtras().getInt("nbEquipement");
            for (int i = 0; i < nb; i++) {
                txt = getIntent().getExtras().getString("Equipement" + i);
                // txt is first tried as a resource key; a non-empty result becomes the display
                // text and txt itself is kept as the key.
                String trouve=common.getMyResources(txt,this);
                if(!trouve.isEmpty()) {
                    listeEquipement.add(trouve);
                    listeTxt.add(txt);
                }
                else {
                    // Otherwise txt is treated as a description: it is shown as is and the key
                    // found by rechercheEquipment is stored, while with no key the item is only
                    // logged and left out of both lists.
                    trouve=rechercheEquipment(txt);
                    if(trouve.isEmpty()) {
                        Log.e("PB EQUIP", txt);
                    }
                    else{
                        Log.e(txt + "->", trouve);
                        listeEquipement.add(txt);
                        listeTxt.add(trouve);
                    }
                }
            }
        }

        list = findViewById(R.id.listView1);

        // The font is loaded from the app assets and applied to the stats line and the back
        // button.
        Typeface police = Typeface.createFromAsset(
                getAssets(), "MTCORSVA.TTF");

        TextView TVHEC = findViewById(R.id.txtHEC);

        TVHEC.setTypeface(police);

        TextView TVretour = findViewById(R.id.btnRetour);

        TVretour.setTypeface(police);

        // Example: with values 10, 18 and 9 the line reads the habilite label, 10, the endurance
        // label, 18, the chance label, 9, all separated by spaces.
        String text = getString(R.string.textHabilite) + " " + monHabilite + " " + getString(R.string.textEndurance)
                + " " + monEndurance + " " + getString(R.string.textChance) + " " + maChance;
        TVHEC.setText(text);


        findViewById(R.id.btnRetour).setOnClickListener(this);

        list.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, listeEquipement));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // sup is the action word in the dialog title; it defaults to the delete text, and
                // an empty sup opens no dialog, as for gold or provisions at 0.
                String sup = getString(R.string.textSupr);
                // This test stands alone and the next if starts the chain, so a The Potion row
                // keeps use unless it also matches a later test.
                if (listeEquipement.get(position).contains("The Potion"))
                    sup = "use";
                if (listeEquipement.get(position).contains("La Potion"))
                    sup = "utiliser";
                else if (listeEquipement.get(position).contains("pièces d'or")) {
                    if (nbPieceOr > 0)
                        sup = "utiliser 1 pièce";
                    else
                        sup = "";
                } else if (listeEquipement.get(position).contains("Gold Pieces")) {
                    if (nbPieceOr > 0)
                        sup = "use 1 piece";
                    else
                        sup = "";
                } else if (listeEquipement.get(position).contains("Provision")) {
                    if (nbRepas > 0)
                        sup = "take one provision";
                    else
                        sup = "";
                } else if (listeEquipement.get(position).contains("de repas")) {
                    if (nbRepas > 0)
                        sup = "prendre un repas";
                    else
                        sup = "";
                }
                if (sup.length() > 0) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Equipement.this);
                    alertDialog.setTitle(getString(R.string.textEtreSur) + " " + sup + " ?");
                    alertDialog.setMessage(listeEquipement.get(position));
                    // Stored for the yes handler, which fires after this method has returned.
                    Position = position;
                    alertDialog.setPositiveButton(getString(R.string.textOui),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // listeTxt has no entries for the gold and provisions lines, hence Position - 2
                                    String clePotion = "";
                                    // Using a potion resets the matching stat to its maximum. The
                                    // Good Fortune potion also raises the luck maximum by 1. Any
                                    // other potion is only thrown away.
                                    if (listeEquipement.get(Position).contains("Potion")) {
                                        // Example: a Vigueur or Strength potion with endurance 12
                                        // and maximum 20 sets endurance to 20 and stores the
                                        // one-dose key for that row.
                                        if (listeEquipement.get(Position).contains("Adresse") || listeEquipement.get(Position).contains("Skill")) {
                                            clePotion = "textPotionH1";
                                            listeTxt.set(Position - 2, "textPotionH1");
                                            monHabilite = monHabiliteMax;
                                        } else if (listeEquipement.get(Position).contains("Vigueur") || listeEquipement.get(Position).contains("Strength")) {
                                            clePotion = "textPotionE1";
                                            listeTxt.set(Position - 2, "textPotionE1");
                                            monEndurance = monEnduranceMax;
                                        } else if (listeEquipement.get(Position).contains("Chance") || listeEquipement.get(Position).contains("Luck")) {
                                            clePotion = "textPotionCC1";
                                            listeTxt.set(Position - 2, "textPotionCC1");
                                            maChance = maChanceMax;
                                        } else if (listeEquipement.get(Position).contains("Fortune")) {
                                            clePotion = "textPotionC1";
                                            listeTxt.set(Position - 2, "textPotionC1");
                                            maChanceMax = maChanceMax + 1;
                                            maChance = maChanceMax;
                                        }
                                        // A display text containing 2 counts as two doses: the row
                                        // becomes the one-dose text looked up from clePotion,
                                        // whose key was already stored above, and otherwise the
                                        // row and its key are removed.
                                        if (listeEquipement.get(Position).contains("2")) {
                                            String textePotion = common.getMyResources(clePotion, Equipement.this);
                                            listeEquipement.set(Position, textePotion);
                                        } else {
                                            // Both lists lose their entry together, or later rows
                                            // would pair with the wrong key.
                                            listeEquipement.remove(Position);
                                            listeTxt.remove(Position - 2);
                                        }
                                        String text = getString(R.string.textHabilite) + " " + monHabilite + getString(R.string.textEndurance) + " " + monEndurance + getString(R.string.textChance) + " " + maChance;
                                        ((TextView) findViewById(R.id.txtHEC)).setText(text);
                                    } else if (listeEquipement.get(Position).contains("pièces d'or")) {
                                        // Reached only with nbPieceOr above 0 because the click
                                        // handler opens no dialog at 0, so the count does not go
                                        // below zero here.
                                        nbPieceOr = nbPieceOr - 1;
                                        listeEquipement.set(Position, "Nombre de pièces d'or : " + nbPieceOr);
                                    } else if (listeEquipement.get(Position).contains("Gold Pieces")) {
                                        nbPieceOr = nbPieceOr - 1;
                                        listeEquipement.set(Position, "Gold Pieces : " + nbPieceOr);
                                    } else if (listeEquipement.get(Position).contains("de repas")) {

                                        nbRepas = nbRepas - 1;
                                        listeEquipement.set(Position, "Nombre de repas : " + nbRepas);
                                        // Adds 2 endurance capped at the maximum: with maximum 20,
                                        // 17 becomes 19, while 19 or 20 becomes 20.
                                        if (monEndurance < monEnduranceMax - 1)
                                            monEndurance = monEndurance + 2;
                                        else
                                            monEndurance = monEnduranceMax;
                                        String text = getString(R.string.textHabilite) + " " + monHabilite + getString(R.string.textEndurance) + " " + monEndurance + getString(R.string.textChance) + " " + maChance;
                                        ((TextView) findViewById(R.id.txtHEC)).setText(text);
                                    } else if (listeEquipement.get(Position).contains("Provisions")) {

                                        nbRepas = nbRepas - 1;

                                        listeEquipement.set(Position, "Provisions : " + nbRepas);
                                        // Adds 4 capped at the maximum: with maximum 20, 16
                                        // becomes 20 through 16 + 4, and 17 or more is set
                                        // straight to 20.
                                        if (monEndurance < monEnduranceMax - 3)
                                            monEndurance = monEndurance + 4;
                                        else
                                            monEndurance = monEnduranceMax;
                                        String text = getString(R.string.textHabilite) + " " + monHabilite + " " + getString(R.string.textEndurance) + " " + monEndurance + " " + getString(R.string.textChance) + " " + maChance;
                                        ((TextView) findViewById(R.id.txtHEC)).setText(text);
                                    } else {
                                        // Any other item is dropped; these keys also lower the
                                        // habilite maximum, by 2 for textEpeeMagic and by 1 for
                                        // the other two, and the current value is clamped down to
                                        // it.
                                        if (listeTxt.get(Position - 2).contains("textEpeeMagic")) {
                                            monHabiliteMax = monHabiliteMax - 2;
                                            if (monHabilite > monHabiliteMax)
                                                monHabilite = monHabiliteMax;
                                        } else if (listeTxt.get(Position - 2).contains("textEpeeLeg")) {
                                            monHabiliteMax = monHabiliteMax - 1;
                                            if (monHabilite > monHabiliteMax)
                                                monHabilite = monHabiliteMax;
                                        } else if (listeTxt.get(Position - 2).contains("textBouclierFer")) {
                                            monHabiliteMax = monHabiliteMax - 1;
                                            if (monHabilite > monHabiliteMax)
                                                monHabilite = monHabiliteMax;
                                        }
                                        listeEquipement.remove(Position);
                                        listeTxt.remove(Position - 2);
                                    }

                                    // A new adapter is bound so the list shows the edited rows.
                                    list.setAdapter(new ArrayAdapter<>(Equipement.this,
                                            android.R.layout.simple_list_item_1, listeEquipement));
                                    // Rebuilt after every branch, so the stats line matches the
                                    // values that onClick will return.
                                    String text = getString(R.string.textHabilite) + " " + monHabilite + " " + getString(R.string.textEndurance) + " " + monEndurance + " " + getString(R.string.textChance) + " " + maChance;
                                    ((TextView) findViewById(R.id.txtHEC)).setText(text);
                                }
                            });
                    // With no handler the dialog just closes and nothing changes.
                    alertDialog.setNegativeButton(getString(R.string.textNon), null);
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Only the back button acts; the state reaches the caller through setResult.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btnRetour) {
            Intent aIntent = new Intent();
            aIntent.putExtra("habilete", monHabilite);
            aIntent.putExtra("endurance", monEndurance);
            aIntent.putExtra("chance", maChance);
            aIntent.putExtra("chanceMax", maChanceMax);
            aIntent.putExtra("habiliteMax", monHabiliteMax);
            aIntent.putExtra("nbRepas", nbRepas);
            aIntent.putExtra("nbPieceOr", nbPieceOr);
            // Only listeTxt keys are sent as items; gold and provisions go back as their own
            // counts.
            aIntent.putExtra("nbEquipement", listeTxt.size());
            for (int i = 0; i < listeTxt.size(); i++)
                aIntent.putExtra("Equipement" + i, listeTxt.get(i));
            setResult(RESULT_OK, aIntent);
            finish();
        }
    }
}
