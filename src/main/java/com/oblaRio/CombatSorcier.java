/*
 * Runs a dice fight between the player and one or more adversaries taken from the rows of the
 * combat table whose first column matches the combat number in the page's actions. Fighting
 * alternates: attaque(0) animates the dice on a worker thread and then has the handler roll and
 * show the adversary's attack, and a button press calls attaque(1) so the handler rolls the
 * player's attack and compares it. Endurances, the current adversary index, the dice and the
 * target page live in fields shared by both steps. The fight ends by finishing with RESULT_OK and
 * extras carrying skill, endurance, action and the next page number.
 */
package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.common;

import java.util.Random;

import jsonparser.Page;

public class CombatSorcier extends Activity implements View.OnClickListener {

    /**
     * Each row holds a combat number, a resource key for the adversary's name, a bonus added to
     * the adversary's dice and the adversary's starting endurance.
     */
    private final String[][] combat = {
            {"0", "textSorcier11", "11", "18"},
    };

    /**
     * Replaced in onCreate by the first comma-separated field of page.actions.
     */
    private int numCombat = 1;
    private int monHabilite;
    private int monEndurance;
    /**
     * -1 marks that no endurance was restored, so onCreate loads the current adversary's starting
     * endurance from column 3.
     */
    private int enduranceAdversaire = -1;
    /**
     * premierCombat and dernierCombat bound the matching rows of combat, and indexCombat is the
     * adversary being fought now.
     */
    private int premierCombat = 0;
    private int indexCombat = 0;
    private int dernierCombat = 0;
    /**
     * 0 means the adversary has not rolled yet; onCreate redisplays the saved roll only when both
     * dice are nonzero.
     */
    private int des1 = 0;
    private int des2 = 0;
    private final Random random = new Random();
    private String actions = "";
    private Page page = null;
    private int numPage;
    private int attaqueAdversaire;

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // des1 and des2 are saved so that a recreated screen shows the same adversary roll instead
        // of rolling again, and numPage so that the end button keeps the page it leads to.
        state.putInt("endurance", monEndurance);
        state.putInt("numPage", numPage);
        state.putInt("numCombat", numCombat);
        state.putInt("enduranceadv", enduranceAdversaire);
        state.putInt("des1", des1);
        state.putInt("des2", des2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MusicManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicManager.start(Cte.MUSIQUE_COMBAT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        common.verifLangue(savedInstanceState, this);
        setTheme(R.style.MTCORSVA);
        setContentView(R.layout.combat);
        if (getIntent().getExtras() != null) {
            monHabilite = getIntent().getExtras().getInt("habilite");
            monEndurance = getIntent().getExtras().getInt("endurance");
            page = getIntent().getExtras().getParcelable("page");
        }

        if (savedInstanceState != null) {
            monEndurance = savedInstanceState.getInt("endurance");
            numCombat = savedInstanceState.getInt("numCombat");
            enduranceAdversaire = savedInstanceState.getInt("enduranceadv");
            des1 = savedInstanceState.getInt("des1");
            des2 = savedInstanceState.getInt("des2");
            numPage = savedInstanceState.getInt("numPage");
        }
        // page comes from the intent extras and its actions must start with a number, or parseInt
        // throws.
        String[] tabNumCombat = page.actions.split(",");
        numCombat = Integer.parseInt(tabNumCombat[0]);
        Typeface mTypeFace = Typeface.createFromAsset(getAssets(),
                "MTCORSVA.TTF");
        ((TextView) this.findViewById(R.id.nomTxt)).setTypeface(mTypeFace);
        ((TextView) this.findViewById(R.id.nomTxt1)).setTypeface(mTypeFace);
        ((TextView) this.findViewById(R.id.nomTxt2)).setTypeface(mTypeFace);
        ((TextView) this.findViewById(R.id.txtFuite)).setTypeface(mTypeFace);
        ((TextView) this.findViewById(R.id.txtCombatVotre)).setTypeface(mTypeFace);
        ((TextView) this.findViewById(R.id.txtCombatAttaqueAdversaire)).setTypeface(mTypeFace);
        ((Button) this.findViewById(R.id.btnCombat)).setTypeface(mTypeFace);

        // The page text comes from a string resource named "texte" plus the page number, for
        // example "texte12".
        String str = "texte" + page.numero;
        int identifier = this.getResources().getIdentifier(str, "string", getPackageName());
        ((TextView) this.findViewById(R.id.nomTxt)).setText(Html.fromHtml(this.getResources().getString(identifier)));

        String nomAdv = "";
        // Lists every matching adversary on its own line as its name followed by its starting
        // endurance.
        for (int loop = 0; loop < combat.length; loop++) {
            if (Integer.parseInt(combat[loop][0]) == numCombat) {
                if (premierCombat == 0) {
                    premierCombat = loop;
                    indexCombat = loop;
                }
                dernierCombat = loop;
                nomAdv += common.getMyResources(combat[loop][1], this) + combat[loop][3] + "\n";
            }
        }

        ((TextView) this.findViewById(R.id.nomTxt1)).setText(nomAdv);
        ((TextView) this.findViewById(R.id.txtCombatVotre)).setText(getString(R.string.textVous) + "\n" +
                getString(R.string.textHabilite) + " " + monHabilite
                + " " + getString(R.string.textEndurance) + monEndurance);
        if (enduranceAdversaire == -1) {
            enduranceAdversaire = Integer.parseInt(combat[indexCombat][3]);
        }

        this.findViewById(R.id.btnCombat).setVisibility(View.INVISIBLE);
        // When page.textes has a nonempty second entry, it becomes a clickable flee link shown in
        // blue.
        if (page.textes.size() > 1 && page.textes.get(1).length() > 0) {
            ((TextView) this.findViewById(R.id.txtFuite)).setText(Html.fromHtml(page.textes.get(1)));
            ((TextView) this.findViewById(R.id.txtFuite)).setTextColor(this.getResources().getColor(R.color.bleu_color));
            this.findViewById(R.id.txtFuite).setOnClickListener(this);
        } else {
            this.findViewById(R.id.txtFuite).setOnClickListener(null);
        }
        // The third entry is shown, but it is blue and clickable only when it contains "<u>";
        // otherwise it is light grey text.
        if (page.textes.size() > 2 && page.textes.get(2).length() > 0) {
            ((TextView) this.findViewById(R.id.nomTxt2)).setText(Html.fromHtml(page.textes.get(2)));
            if (page.textes.get(2).contains("<u>")) {
                ((TextView) this.findViewById(R.id.nomTxt2)).setTextColor(this.getResources().getColor(R.color.bleu_color));
                this.findViewById(R.id.nomTxt2).setOnClickListener(this);
            } else {
                ((TextView) this.findViewById(R.id.nomTxt2)).setTextColor(this.getResources().getColor(R.color.gris_clair_color));
                this.findViewById(R.id.nomTxt2).setOnClickListener(null);
            }
        } else {
            this.findViewById(R.id.nomTxt2).setOnClickListener(null);
        }
        // Both dice nonzero means the state was restored mid-round, so the saved adversary roll is
        // shown again rather than rolled anew.
        if (des1 != 0 && des2 != 0) {
            afficheAdversaire();
        } else {
            attaque(0);
        }
        this.findViewById(R.id.btnCombat).setOnClickListener(this);
    }

    /**
     * With 0 it first checks whether the fight is already over and, if so, shows the result and
     * the end button without rolling; any other value always starts the player's roll.
     */
    private void attaque(final int monattaque) {
        if (monattaque == 0) {
            if (monEndurance == 0 || enduranceAdversaire == 0) {
                if (monEndurance == 0) {
                    ((TextView) this.findViewById(R.id.txtCombatAttaqueAdversaire)).setText(this.getResources().getIdentifier("textPerdu", "string", getPackageName()));
                } else {
                    ((TextView) this.findViewById(R.id.txtCombatAttaqueAdversaire)).setText(this.getResources().getIdentifier("textGagne", "string", getPackageName()));
                }

                ((Button) this.findViewById(R.id.btnCombat)).setText(this.getResources().getIdentifier("textFinCombat", "string", getPackageName()));
                this.findViewById(R.id.btnCombat).setVisibility(View.VISIBLE);
                return;
            }
        }
        // The worker only sleeps and posts messages: one second, then ten message-2 frames 200 ms
        // apart, then message 0 or 1; every view change happens in the handler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    for (int loop1 = 0; loop1 < 10; loop1++) {
                        handler.sendEmptyMessage(2);
                        Thread.sleep(200);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (monattaque == 0) // attaque adversaire
                {
                    handler.sendEmptyMessage(0);
                } else // mon attaque
                {
                    handler.sendEmptyMessage(1);
                }
            }
        };
        thread.start();

        ((TextView) this.findViewById(R.id.txtCombatAttaqueAdversaire)).setText("");
    }

    /**
     * Created as a field of the activity, so its messages are handled on the main thread, where
     * the views may be touched.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Two dice of 1 to 6 each; afficheAdversaire turns them into
                    // attaqueAdversaire.
                    des1 = random.nextInt(6) + 1;
                    des2 = random.nextInt(6) + 1;
                    afficheAdversaire();
                    break;
                case 1:
                    String nomImageMonAtt1 = "de_" + (random.nextInt(6) + 1);
                    // The die value is read back from the image name after "de_"; with a 4 and
                    // monHabilite 10 this gives 14.
                    int monAttaque = Integer.parseInt(nomImageMonAtt1.substring(3)) + monHabilite;
                    int identifierMonAtt1 = CombatSorcier.this.getResources().getIdentifier(nomImageMonAtt1, "drawable", getPackageName());
                    ((ImageView) CombatSorcier.this.findViewById(R.id.imageView1)).setImageResource(identifierMonAtt1);

                    nomImageMonAtt1 = "de_" + (random.nextInt(6) + 1);
                    // Adds the second die plus 2: with a 6 next, 14 + 6 + 2 = 22.
                    monAttaque = monAttaque + Integer.parseInt(nomImageMonAtt1.substring(3)) + 2;
                    identifierMonAtt1 = CombatSorcier.this.getResources().getIdentifier(nomImageMonAtt1, "drawable", getPackageName());
                    ((ImageView) CombatSorcier.this.findViewById(R.id.imageView2)).setImageResource(identifierMonAtt1);

                    String result = CombatSorcier.this.getString(R.string.textResVotreAttaque, monAttaque);
                    // A lower total costs the player 1 endurance, a higher one costs the adversary
                    // 3, and a tie changes nothing.
                    if (monAttaque < attaqueAdversaire) {
                        result += CombatSorcier.this.getString(R.string.textAttaquePerdu1);
                        if (monEndurance > 0) {
                            monEndurance -= 1;
                        } else {
                            monEndurance = 0;
                        }
                        ((TextView) CombatSorcier.this.findViewById(R.id.txtCombatVotre)).setText(getString(R.string.textVous) + "\n" +
                                getString(R.string.textHabilite) + " " + monHabilite
                                + " " + getString(R.string.textEndurance) + " " + monEndurance);
                    } else if (monAttaque > attaqueAdversaire) {
                        StringBuilder nomAdv = new StringBuilder();
                        result += CombatSorcier.this.getString(R.string.textAttaqueGagne3);

                        // Endurance never goes below 0: an adversary at 2 drops to 0 instead of
                        // -1.
                        if (enduranceAdversaire > 2) {
                            enduranceAdversaire -= 3;
                        } else {
                            enduranceAdversaire = 0;
                        }
                        // Rebuilds the list so adversaries before the current one show 0, the
                        // current one its remaining endurance and later ones their starting
                        // endurance.
                        for (int loop = premierCombat; loop <= dernierCombat; loop++) {
                            String endu;
                            if (loop < indexCombat) {
                                endu = "0";
                            } else if (loop == indexCombat) {
                                endu = "" + enduranceAdversaire;
                            } else {
                                endu = combat[loop][3];
                            }
                            nomAdv.append(common.getMyResources(combat[loop][1], CombatSorcier.this)).append(endu).append("\n");
                        }

                        ((TextView) CombatSorcier.this.findViewById(R.id.nomTxt1)).setText(nomAdv.toString());

                    } else {
                        result += CombatSorcier.this.getString(R.string.textEsquive);
                    }

                    Toast.makeText(CombatSorcier.this, result, Toast.LENGTH_SHORT).show();
                    // The player at 0 loses whatever the adversary's state; otherwise, if the
                    // adversary is at 0, the fight ends only when it was the last matching row.
                    if (monEndurance == 0 || enduranceAdversaire == 0) {
                        if (monEndurance == 0) {
                            ((TextView) CombatSorcier.this.findViewById(R.id.txtCombatAttaqueAdversaire)).setText(getString(R.string.textPerdu));
                            ((Button) CombatSorcier.this.findViewById(R.id.btnCombat)).setText(getString(R.string.textFinCombat));
                            CombatSorcier.this.findViewById(R.id.btnCombat).setVisibility(View.VISIBLE);
                            // A loss always leads to page 401 when the end button is pressed.
                            numPage = 401;
                        } else if (indexCombat == dernierCombat) {
                            ((TextView) CombatSorcier.this.findViewById(R.id.txtCombatAttaqueAdversaire)).setText(getString(R.string.textGagne));
                            ((Button) CombatSorcier.this.findViewById(R.id.btnCombat)).setText(getString(R.string.textFinCombat));
                            CombatSorcier.this.findViewById(R.id.btnCombat).setVisibility(View.VISIBLE);
                            // A win leads to the first link of the page.
                            numPage = Integer.parseInt(page.liens.get(0));
                        } else {
                            // The next adversary starts with its full endurance from column 3.
                            indexCombat++;
                            enduranceAdversaire = Integer.parseInt(combat[indexCombat][3]);
                        }
                    } else {
                        // Neither side is out, so the adversary's next round starts.
                        attaque(0);
                    }
                    break;
                case 2:
                    // Animation frame only: shows two random faces without changing any state.
                    String nomImageDe = "de_" + (random.nextInt(6) + 1);
                    int identifier = CombatSorcier.this.getResources().getIdentifier(nomImageDe, "drawable", getPackageName());
                    ((ImageView) CombatSorcier.this.findViewById(R.id.imageView1)).setImageResource(identifier);
                    nomImageDe = "de_" + (random.nextInt(6) + 1);
                    identifier = CombatSorcier.this.getResources().getIdentifier(nomImageDe, "drawable", getPackageName());
                    ((ImageView) CombatSorcier.this.findViewById(R.id.imageView2)).setImageResource(identifier);
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        Intent resultat = new Intent();
        // Hiding the button first keeps it from being pressed again while a roll is animating;
        // afficheAdversaire or the fight's end shows it again.
        this.findViewById(R.id.btnCombat).setVisibility(View.INVISIBLE);
        switch (v.getId()) {
            case R.id.btnCombat:
                // Once either endurance is 0 the button ends the fight and returns numPage, set by
                // the handler or restored from the saved state; otherwise it starts the player's
                // roll.
                if (monEndurance == 0 || enduranceAdversaire == 0) {
                    resultat.putExtra("action", actions);
                    resultat.putExtra("habilete", monHabilite);
                    resultat.putExtra("endurance", monEndurance);
                    resultat.putExtra("numPage", numPage);
                    setResult(RESULT_OK, resultat);
                    this.finish();
                } else {
                    attaque(1);
                }
                break;
            case R.id.nomTxt2:
                // The third text must contain ",," and the part after it becomes the returned
                // action; its target page is the third link.
                actions = page.textes.get(2).split(",,")[1];
                resultat.putExtra("action", actions);
                numPage = Integer.parseInt(page.liens.get(2));
                resultat.putExtra("habilete", monHabilite);
                resultat.putExtra("endurance", monEndurance);
                resultat.putExtra("numPage", numPage);
                setResult(RESULT_OK, resultat);
                this.finish();
                break;
            case R.id.txtFuite:
                // Fleeing costs 2 endurance only when the player has more than 1, and leads to the
                // second link.
                if (monEndurance > 1) {
                    monEndurance -= 2;
                }
                resultat.putExtra("action", actions);
                numPage = Integer.parseInt(page.liens.get(1));
                resultat.putExtra("habilete", monHabilite);
                resultat.putExtra("endurance", monEndurance);
                resultat.putExtra("numPage", numPage);
                setResult(RESULT_OK, resultat);
                this.finish();
                break;
            default:
                break;
        }
    }


    /**
     * Shows the stored dice, computes the adversary's attack as both dice plus column 2 of the
     * current row, for example 3 + 5 + 11 = 19, and shows the button for the player's reply, which
     * ends the fight instead if an endurance is already 0.
     */
    private void afficheAdversaire() {
        String nomImageDe = "de_" + des1;
        int identifier = this.getResources().getIdentifier(nomImageDe, "drawable", getPackageName());
        ((ImageView) this.findViewById(R.id.imageView1)).setImageResource(identifier);

        nomImageDe = "de_" + des2;
        attaqueAdversaire = des1 + des2 + Integer.parseInt(combat[indexCombat][2]);
        identifier = this.getResources().getIdentifier(nomImageDe, "drawable", getPackageName());
        ((ImageView) this.findViewById(R.id.imageView2)).setImageResource(identifier);
        ((TextView) CombatSorcier.this.findViewById(R.id.txtCombatAttaqueAdversaire)).setText(getString(R.string.textResAttaque, attaqueAdversaire));

        this.findViewById(R.id.btnCombat).setVisibility(View.VISIBLE);
        if (monEndurance == 0 || enduranceAdversaire == 0) {
            if (monEndurance == 0) {
                ((TextView) this.findViewById(R.id.txtCombatAttaqueAdversaire)).setText(getString(R.string.textPerdu));
            } else {
                ((TextView) this.findViewById(R.id.txtCombatAttaqueAdversaire)).setText(getString(R.string.textGagne));
            }
            ((Button) this.findViewById(R.id.btnCombat)).setText(getString(R.string.textFinCombat));
            this.findViewById(R.id.btnCombat).setVisibility(View.VISIBLE);
        }
    }

}
