/*
 * Runs one dice fight from a gamebook page against the group of enemies named by the first comma
 * field of the page's actions. It then hands the player's skill, endurance, the next page number
 * and an action string back to the calling activity. Turns alternate: attaque starts a worker
 * thread that animates the dice through the handler, then posts either the enemy roll (message 0)
 * or the player roll (message 1). The player starts each of their own rolls with the combat
 * button. The current enemy index, both endurances and the pending enemy dice are shared fields,
 * saved with the instance state so a recreated activity shows the same roll again.
 */
package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.common;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import jsonparser.Page;

public class Combat extends Activity implements View.OnClickListener {



	/**
	 * One result intent is filled by every exit path: sortie, the extra link and the flee link.
	 */
	private final Intent returnIntent = new Intent();
	/**
	 * Set just before each exit and returned under the key numPage.
	 */
	private int numPage;
	private String actions = "";
	/**
	 * Comes from the extra "habilite" and is not changed here; it is added to the player's two
	 * dice each round.
	 */
	private int monHabilite;

	/**
	 * Drops by 2 for each lost round, never below 0; reaching 0 ends the fight as lost.
	 */
	private int monEndurance;
	/**
	 * Each row holds a group id, a name passed to common.getMyResources for the label, a skill and
	 * an endurance. Rows of one group must stay adjacent and in fighting order, because the fight
	 * walks from the group's first to its last matching row one index at a time. For example,
	 * group 3 covers rows 3 and 4.
	 */
	private final String[][] combat = { { "0", "NotUsed", "0", "0" },
			{ "1", "textBarbare", "7", "6" }, { "2", "textOgre", "8", "10" },
			{ "3", "textLutin1", "5", "5" }, { "3", "textLutin2", "5", "6" },
			{ "4", "textNain1", "7", "6" }, { "4", "textNain2", "7", "7" },
			{ "4", "textNain3", "4", "6" }, { "4", "textNain4", "5", "5" },
			{ "5", "textFarf", "6", "4" }, { "6", "textSorcier11", "11", "18" },
			{ "7", "textEtre", "9", "6" }, { "8", "textAraignee", "7", "8" },
			{ "9", "textCrocodile", "7", "6" }, { "10", "textMain", "6", "4" },
			{ "11", "textFarfad1", "4", "5" }, { "11", "textFarfad2", "3", "5" },
			{ "12", "textChefSque", "7", "5" }, { "12", "textSqueA", "6", "6" },
			{ "12", "textSqueB", "5", "6" }, { "12", "textSqueC", "5", "5" },
			{ "12", "textSqueD", "6", "5" }, { "13", "textVer", "7", "7" },
			{ "14", "textDragon", "10", "12" }, { "15", "textPirhanas", "5", "5" },
			{ "16", "textMinautore", "9", "9" }, { "17", "textRat", "8", "5" },
			{ "18", "textHomme1", "7", "6" }, { "18", "textHomme2", "6", "4" },
			{ "19", "textGoule", "8", "7" }, { "20", "textSquelA", "6", "6" },
			{ "20", "textSquelB", "5", "5" }, { "20", "textSquelC", "6", "5" },
			{ "21", "textSerpent", "5", "2" }, { "22", "textChien", "7", "6" },
			{ "23", "textChauve", "6", "6" }, { "24", "textZombMasse", "7", "6" },
			{ "24", "textZombFaux", "6", "6" },
			{ "24", "textZombPioche", "6", "6" },
			{ "24", "textZombHache", "6", "5" },
			{ "25", "textSorcier7", "7", "12" }, { "26", "textLoup", "8", "8" },
			{ "27", "textRat1", "5", "4" }, { "27", "textRat2", "6", "3" },
			{ "27", "textRat3", "5", "5" }, { "28", "textTroll", "8", "8" },
			{ "29", "textTrollVamp", "10", "10" },
			{ "30", "textCyclope", "10", "10" },
			{ "31", "textFarfadet1", "6", "5" },
			{ "31", "textFarfadet2", "6", "5" },
			{ "31", "textFarfadet3", "4", "4" },
			{ "31", "textFarfadet4", "3", "4" },
			{ "31", "textFarfadet5", "2", "4" },
			{ "32", "textFarfadetChef", "7", "6" },
			{ "32", "textServ", "5", "3" }, { "33", "textDiable", "5", "7" },
			{ "34", "textGeant", "8", "9" }, { "35", "textPiranhas", "5", "3" } };
	/**
	 * -1 means no enemy endurance has been set yet; onCreate then lists full endurances and loads
	 * the current row's value.
	 */
	private int enduranceAdversaire = -1;
	/**
	 * With dernierCombat, this marks the first and last rows of the group; 0 also means not found
	 * yet, which works because row 0 only matches group 0.
	 */
	private int premierCombat = 0;
	/**
	 * The enemy's dice plus skill for the current round. It is not saved, because
	 * afficheAdversaire recomputes it from des1 and des2.
	 */
	private int attaqueAdversaire;
	/**
	 * Row of the enemy being fought; it stays -1 until onCreate picks the group's first row,
	 * unless a saved value was restored.
	 */
	private int indexCombat = -1;
	private int dernierCombat = 0;
	/**
	 * Enemy dice of the pending round, each from 1 to 6. When either is 0 there is no pending
	 * enemy roll, so onCreate starts a new round instead of redisplaying one.
	 */
	private int des1 = 0, des2 = 0;
	private final Random random = new Random();
	/**
	 * Read from the intent extras and used in onCreate without a null check, so the extra must be
	 * present.
	 */
	private Page page = null;





	/**
	 * Created on the main thread while the activity is built, so messages posted by the worker
	 * thread in attaque are handled on the UI thread, where views may be changed.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int valDe1;
			int valDe2;
			int resultatAttaque;
			switch (msg.what) {

			// Enemy roll: the dice are kept in fields so a recreated activity can show them again,
			// and afficheAdversaire recomputes the total.
			case 0:
				attaqueAdversaire = 0;

				des1 = random.nextInt(6) + 1;
				des2 = random.nextInt(6) + 1;

				afficheAdversaire();
				break;

			// Player roll: two dice plus skill, compared with the enemy total from the preceding
			// message 0. Example: skill 9 with dice 2 and 2 gives 13, which beats 12, so the enemy
			// loses 2.
			case 1:
				valDe1 = random.nextInt(6) + 1;
				String nomDe1 = "de_" + valDe1;
				resultatAttaque = valDe1 + monHabilite;
				// Looks up the drawable named de_1 to de_6 for the rolled face.
				int de1 = getResources().getIdentifier(nomDe1, "drawable",
						getPackageName());
				((ImageView) findViewById(R.id.imageView1)).setImageResource(de1);
				valDe2 = random.nextInt(6) + 1;
				String nomDe2 = "de_" + valDe2;
				resultatAttaque = resultatAttaque + valDe2;

				int de2 = getResources().getIdentifier(nomDe2, "drawable",
						getPackageName());
				((ImageView) findViewById(R.id.imageView2)).setImageResource(de2);
				String mess = getString(R.string.textResVotreAttaque,
						resultatAttaque) + "\n";

				if (resultatAttaque < attaqueAdversaire) {

					mess = mess + getString(R.string.textAttaquePerdu);

					// The loser of a round loses 2, floored at 0: 3 becomes 1 and 1 becomes 0.
					if (monEndurance > 1) {
						monEndurance = monEndurance - 2;
					} else {
						monEndurance = 0;
					}
					((TextView) findViewById(R.id.txtCombatVotre))
							.setText(getString(R.string.textVous)
									+ "\n"
									+ getString(R.string.textHabilite)
									+ monHabilite + " "
									+ getString(R.string.textEndurance)
									+ monEndurance);
				} else if (resultatAttaque > attaqueAdversaire) {

					StringBuilder listeCombat = new StringBuilder();
					mess = mess + getString(R.string.textAttaqueGagne);
					if (enduranceAdversaire > 1) {
						enduranceAdversaire = enduranceAdversaire - 2;
					} else {
						enduranceAdversaire = 0;
					}

					// Rebuilds the enemy list: earlier rows show 0, the current row shows what
					// remains, and later rows show their table endurance.
					for (int i = premierCombat; i <= dernierCombat; i++) {
						String endu;
						if (i < indexCombat) {
							endu = "0";
						} else if (i == indexCombat) {
							endu = "" + enduranceAdversaire;
						} else {
							endu = combat[i][3];
						}

						listeCombat.append(common.getMyResources(
								combat[i][1], Combat.this));
						listeCombat.append(endu);
						listeCombat.append("\n");
					}

					((TextView) findViewById(R.id.nomTxt1)).setText(listeCombat
							.toString());
				} else {
					// Equal totals leave both endurances unchanged.
					mess = mess + getString(R.string.textEsquive);
				}

				Toast.makeText(Combat.this, mess, Toast.LENGTH_SHORT).show();

				// Gives the turn back to the enemy; attaque checks whether the fight is over and
				// may move to the next enemy first.
				attaque(0, 0);
				break;
			// Animation frame only: it shows random faces and does not touch des1, des2 or either
			// total.
			case 2:
				valDe1 = random.nextInt(6) + 1;
				String nomDe3 = "de_" + valDe1;
				int de3 = getResources().getIdentifier(nomDe3, "drawable",
						getPackageName());
				ImageView c1 = (ImageView) findViewById(R.id.imageView1);
				c1.setImageResource(de3);
				valDe2 = random.nextInt(6) + 1;
				String nomDe4 = "de_" + valDe2;

				int de4 = getResources().getIdentifier(nomDe4, "drawable",
						getPackageName());
				ImageView c2 = (ImageView) findViewById(R.id.imageView2);
				c2.setImageResource(de4);
				break;
			}

		}
	};


	/**
	 * These values are read back in onCreate. The group bounds are recomputed there, and skill and
	 * page come from the intent again.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("endurance", monEndurance);
		savedInstanceState.putInt("indexCombat", indexCombat);
		savedInstanceState.putInt("enduranceadv", enduranceAdversaire);
		savedInstanceState.putInt("des1", des1);
		savedInstanceState.putInt("des2", des2);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MusicManager.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Combat music plays only while the activity is in the foreground; onPause pauses it.
		MusicManager.start(Cte.MUSIQUE_COMBAT);

	}

	private InterstitialAd mInterstitialAd;
	private static final String INTERSTITIAL_PUB_ID = "ca-app-pub-0000000000000000/0000000000";

	/**
	 * Starts loading the interstitial so it may be ready when a won fight ends; it is requested
	 * once per onCreate.
	 */
	private void requestNewInterstitial() {

		AdRequest adRequest;
		if (BuildConfig.TEST) {
			adRequest = new AdRequest.Builder().build();
		} else {
			adRequest = new AdRequest.Builder().build();

		}
		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation, a stored language of "en" or "fr" is applied again; any other value
		// leaves the locale unchanged.
		common.verifLangue(savedInstanceState, this);
		if (savedInstanceState != null) {

			SharedPreferences mPrefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			String lang = mPrefs.getString("Langue", "Undef");
			Log.e("Langue:", lang);

			if (lang.equals("en") || lang.equals("fr")) {
				Locale locale = new Locale(lang);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			}

		}
		setTheme(R.style.MTCORSVA);
		setContentView(R.layout.combat);

		// Interstitial ads
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(INTERSTITIAL_PUB_ID);
		// Closing a shown ad calls sortie, so a won fight with an ad returns only after the user
		// dismisses it.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.e("The interstitial ", "is loaded");
			}

			@Override
			public void onAdClosed() {
				Log.e("The interstitial ", "is closed");
				sortie();
			}
		});

		requestNewInterstitial();

		int groupeCombat;

		// Extras are read first so that restored saved-state values override the intent's
		// endurance.
		if (getIntent().getExtras() != null) {
			monHabilite = getIntent().getExtras().getInt("habilite");
			monEndurance = getIntent().getExtras().getInt("endurance");
			page = getIntent().getExtras().getParcelable("page");
		}
		if (savedInstanceState != null) {
			monEndurance = savedInstanceState.getInt("endurance");
			indexCombat = savedInstanceState.getInt("indexCombat");
			enduranceAdversaire = savedInstanceState.getInt("enduranceadv");
			des1 = savedInstanceState.getInt("des1");
			des2 = savedInstanceState.getInt("des2");
		}
		// Takes the first comma field of the page's actions, so "3,..." gives 3; a non-numeric
		// field throws.
		groupeCombat = Integer.parseInt(page.actions.split(",")[0]);

		String nomFont = "MTCORSVA.TTF";
		Typeface font = Typeface.createFromAsset(getAssets(), nomFont);
		((TextView) findViewById(R.id.nomTxt)).setTypeface(font);
		((TextView) findViewById(R.id.nomTxt1)).setTypeface(font);
		((TextView) findViewById(R.id.nomTxt2)).setTypeface(font);
		((TextView) findViewById(R.id.txtFuite)).setTypeface(font);
		((TextView) findViewById(R.id.txtCombatVotre)).setTypeface(font);
		((TextView) findViewById(R.id.txtCombatAttaqueAdversaire))
				.setTypeface(font);
		((Button) findViewById(R.id.btnCombat)).setTypeface(font);

		// Page text is the string resource "texte" followed by the page number.
		String nomTexte = "texte" + page.numero;
		int texte = getResources().getIdentifier(nomTexte, "string",
				getPackageName());

		((TextView) findViewById(R.id.nomTxt)).setText(Html
				.fromHtml(getResources().getString(texte)));

		String lstCombat = "";
		// Scans every row, recording the group's bounds and building the list text.
		for (int i = 0; i < combat.length; i++) {
			if (Integer.parseInt(combat[i][0]) == groupeCombat) {
				if (premierCombat == 0) {
					// on ne retient que le premier combat du groupe
					premierCombat = i;
					if (indexCombat == -1) {
						indexCombat = i;
					}
				}
				dernierCombat = i;

				// A fresh start lists table endurances; after a restore, progress is shown the
				// same way as in the handler.
				if (enduranceAdversaire == -1) {
					lstCombat = lstCombat
							+ common.getMyResources(combat[i][1], this)
							+ combat[i][3] + "\n";
				} else {
					if (i < indexCombat) {
						lstCombat = lstCombat
								+ common.getMyResources(combat[i][1], this)
								+ "0\n";
					} else if (i == indexCombat) {
						lstCombat = lstCombat
								+ common.getMyResources(combat[i][1], this)
								+ enduranceAdversaire + "\n";
					} else {
						lstCombat = lstCombat
								+ common.getMyResources(combat[i][1], this)
								+ combat[i][3] + "\n";
					}

				}
			}
		}
		((TextView) findViewById(R.id.nomTxt1)).setText(lstCombat);

		((TextView) findViewById(R.id.txtCombatVotre))
				.setText(getString(R.string.textVous)
						+ "\n"
						+ getString(R.string.textHabilite) + monHabilite + " "
						+ getString(R.string.textEndurance) + monEndurance);
		afficherImage(page.image);

		// A fresh start loads the first enemy's full endurance.
		if (enduranceAdversaire == -1) {

			enduranceAdversaire = Integer.parseInt(combat[indexCombat][3]);
		}

		// Stays hidden until the enemy's roll is shown; afficheAdversaire makes it visible.
		findViewById(R.id.btnCombat).setVisibility(View.INVISIBLE);
		// textes[1] holds the flee text before ",," and its action after; the link is clickable
		// only when that text exists.
		if (page.textes.size() > 1 && page.textes.get(1).length() > 0) {// fuite
			String textFuite = page.textes.get(1).split(",,")[0];

			((TextView) findViewById(R.id.txtFuite)).setText(Html
					.fromHtml(textFuite) + "\n");
			((TextView) findViewById(R.id.txtFuite)).setTextColor(getResources()
					.getColor(R.color.bleu_color));
			findViewById(R.id.txtFuite).setOnClickListener(this);
		} else {
			findViewById(R.id.txtFuite).setOnClickListener(null);
		}

		if (page.textes.size() > 2 && page.textes.get(2).length() > 0) {
			((TextView) findViewById(R.id.nomTxt2)).setText(Html
					.fromHtml(page.textes.get(2)) + "\n");
			// The extra option reacts to clicks only when its linked page is above 0; otherwise it
			// is shown grey.
			if (Integer.parseInt(page.liens.get(2)) > 0) {
				((TextView) findViewById(R.id.nomTxt2)).setTextColor(getResources()
						.getColor(R.color.bleu_color));
				findViewById(R.id.nomTxt2).setOnClickListener(this);
			} else {
				((TextView) findViewById(R.id.nomTxt2)).setTextColor(getResources()
						.getColor(R.color.gris_clair_color));
				findViewById(R.id.nomTxt2).setOnClickListener(null);
			}
		} else {
			findViewById(R.id.nomTxt2).setOnClickListener(null);

		}
		// A restored pending enemy roll is redisplayed. Otherwise the first enemy round starts
		// with suite 1, so the index is not advanced.
		if (des1 != 0 && des2 != 0) {
			afficheAdversaire();
		} else {
			attaque(0, 1);
		}

		findViewById(R.id.btnCombat).setOnClickListener(this);

	}

	/**
	 * Compares minutes since midnight with a stored tag and returns true when more than five
	 * minutes have passed, also storing the new tag. Example: with a tag of 600 and a time of 606,
	 * 605 < 606 gives true and the tag becomes 606; at 605 it gives false.
	 */
	private boolean afficherPub() {
		boolean afficher = false;

		SharedPreferences mPrefs1 = PreferenceManager.getDefaultSharedPreferences(this);
		int savePeriode =mPrefs1.getInt("timeTagInter",0);
		Calendar calendar = Calendar.getInstance();
		System.out.println(
				calendar.get(Calendar.HOUR_OF_DAY) +
						"/" + calendar.get(Calendar.MINUTE) +
						"/");
		int periodeCourante = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
		Log.e("Tag: " + savePeriode, " time: " + periodeCourante);

		if (savePeriode + 5 < periodeCourante) {
			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
			edit.putInt("timeTagInter", periodeCourante);
			edit.apply();
			afficher = true;
		}
		Log.e("afficherPub ", " retour:" + afficher);
		return afficher;
	}

	/**
	 * An attaque of 0 means the enemy's turn and any other value the player's. End-of-fight checks
	 * run only on the enemy's turn and return early, leaving the button as the exit. A suite of 0
	 * lets a beaten enemy be replaced by the next row.
	 */
	private void attaque(int attaque, int suite) {


		if (attaque == 0) {
			if (monEndurance == 0) {
				((TextView) findViewById(R.id.txtCombatAttaqueAdversaire))
						.setText(getString(R.string.textPerdu));
				((Button) findViewById(R.id.btnCombat))
						.setText(getString(R.string.textFinCombat));
				findViewById(R.id.btnCombat).setVisibility(View.VISIBLE);
				return;

			}

			if (enduranceAdversaire == 0) {
				// The beaten enemy is the last row of the group, so the fight is won.
				if (indexCombat == dernierCombat) {
					((TextView) findViewById(R.id.txtCombatAttaqueAdversaire))
							.setText(getString(R.string.textGagne));
					((Button) findViewById(R.id.btnCombat))
							.setText(getString(R.string.textFinCombat));
					findViewById(R.id.btnCombat).setVisibility(View.VISIBLE);
					return;

				}
				// A nonzero suite keeps the index and only reloads that row's endurance.
				if (suite == 0) {
					indexCombat = indexCombat + 1;
				}
				enduranceAdversaire = Integer.parseInt(combat[indexCombat][3]);

			}
		}

		// Pauses 1 s, then shows 10 frames 200 ms apart, so the result arrives after about 3 s. If
		// the thread is interrupted, the rest of the animation is skipped but the result message
		// is still sent.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					for (int i = 0; i < 10; i++) {
						handler.sendEmptyMessage(2);
						Thread.sleep(200);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (attaque == 0) {// attaque de l'adversaire
					handler.sendEmptyMessage(0);
				} else {// attaque du joueur
					handler.sendEmptyMessage(1);
				}
			}
		};
		thread.start();

	}

	/**
	 * The action is the part of textes[0] after ",", or empty if there is none; it is returned
	 * with skill, endurance and numPage.
	 */
	private void sortie() {

		actions = "";
		if (page.textes.get(0).contains(",,")) {
			actions = page.textes.get(0).split(",,")[1];
		}
		returnIntent.putExtra("action", actions);
		returnIntent.putExtra("habilete", monHabilite);
		returnIntent.putExtra("endurance", monEndurance);
		returnIntent.putExtra("numPage", numPage);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	public void onClick(View v) {
		// Hidden on every click so a second roll cannot start while one is running;
		// afficheAdversaire shows it again.
		findViewById(R.id.btnCombat).setVisibility(View.INVISIBLE);

		switch (v.getId()) {

		case R.id.btnCombat:
			// Either endurance at 0 means the fight is over and the button exits.
			if (monEndurance == 0 || (enduranceAdversaire == 0)) {

				if (monEndurance == 0) {

					// A lost fight leads to page 64 from page 230 and to page 401 from any other
					// page.
					if (page.numero == 230) {
						numPage = 64;
					} else {
						numPage = 401;
					}
					sortie();
				} else {
					// A won fight follows liens[0]. afficherPub runs before the load check, so its
					// tag is updated even when no ad is ready.
					numPage = Integer.parseInt(page.liens.get(0));
					if (afficherPub() && mInterstitialAd.isLoaded()) {
						Log.e("mInterstitialAd ", "show");
						mInterstitialAd.show();
					} else {
						sortie();
					}


				}

			} else {
				// The fight goes on with the player's roll.
				attaque(1, 0);
			}
			break;
		// Works like sortie but uses textes[2] and liens[2], with endurance unchanged.
		case R.id.nomTxt2:

			actions = "";
			if (page.textes.get(2).contains(",,")) {
				actions = page.textes.get(2).split(",,")[1];
			}
			returnIntent.putExtra("action", actions);

			numPage = Integer.parseInt(page.liens.get(2));
			returnIntent.putExtra("habilete", monHabilite);
			returnIntent.putExtra("endurance", monEndurance);
			returnIntent.putExtra("numPage", numPage);
			setResult(RESULT_OK, returnIntent);
			finish();
			break;
		case R.id.txtFuite:
			actions = "";
			if (page.textes.get(1).contains(",,")) {
				actions = page.textes.get(1).split(",,")[1];

			}
			// Fleeing costs 2 endurance only above 1, so 1 stays 1; the target page comes from
			// liens[1].
			if (monEndurance > 1) {
				monEndurance = monEndurance - 2;
			}
			returnIntent.putExtra("action", actions);

			numPage = Integer.parseInt(page.liens.get(1));

			returnIntent.putExtra("habilete", monHabilite);
			returnIntent.putExtra("endurance", monEndurance);

			returnIntent.putExtra("numPage", numPage);

			setResult(RESULT_OK, returnIntent);
			finish();
			break;
		}

	}

	/**
	 * Shows the enemy dice and their total plus the current row's skill; for example, skill 5 with
	 * dice 3 and 4 gives 12. If the fight is already over, it labels the result and turns the
	 * button into the exit.
	 */
	private void afficheAdversaire() {

		String de = "de_" + des1;
		int de1 = getResources().getIdentifier(de, "drawable", getPackageName());
		ImageView c1 = (ImageView) findViewById(R.id.imageView1);
		c1.setImageResource(de1);

		String de2 = "de_" + des2;

		attaqueAdversaire = des1 + des2
				+ Integer.parseInt(combat[indexCombat][2]);

		int de3 = getResources().getIdentifier(de2, "drawable", getPackageName());
		ImageView c2 = (ImageView) findViewById(R.id.imageView2);
		c2.setImageResource(de3);
		((TextView) findViewById(R.id.txtCombatAttaqueAdversaire))
				.setText(getString(R.string.textResAttaque, attaqueAdversaire));

		findViewById(R.id.btnCombat).setVisibility(View.VISIBLE);
		if (monEndurance == 0 || enduranceAdversaire == 0) {
			if (monEndurance == 0) {
				((TextView) findViewById(R.id.txtCombatAttaqueAdversaire))
						.setText(getString(R.string.textPerdu));
			} else {
				((TextView) findViewById(R.id.txtCombatAttaqueAdversaire))
						.setText(getString(R.string.textGagne));
			}
			((Button) findViewById(R.id.btnCombat))
					.setText(getString(R.string.textFinCombat));

		}

	}

	private void afficherImage(String nomImage) {

		// A null or empty name leaves the image from the layout unchanged.
		if (nomImage != null && !nomImage.equals("")) {
			int monImage = getResources().getIdentifier(nomImage, "drawable",
					getPackageName());
			((ImageView) findViewById(R.id.imageViewImg))
					.setImageResource(monImage);
		}

	}

}
