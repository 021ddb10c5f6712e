/*
 * Runs a dice-betting mini game for one story page, then returns the new gold total and the next
 * page number to the calling activity. The player sets a stake, taps Miser to roll the opponent's
 * two dice, then taps Jouer to roll their own; the higher sum wins the stake and a tie changes
 * nothing. Each roll runs on a worker thread that sleeps and posts message codes to the handler,
 * and the handler redraws the dice on the main thread. The opponent dice and the stake are saved
 * so a recreated screen resumes the same round.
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

public class Jeudedes extends Activity implements View.OnClickListener {

	private Page page = null;
	/**
	 * Gold currently held; -1 until the launching intent supplies it.
	 */
	private int nbPieceOr = -1;
	/**
	 * Gold held on entry, compared on exit to decide whether the page's first text is sent back as
	 * the action.
	 */
	private int nbPieceOrDepart;
	/**
	 * Stake for the next round: at least 1 while gold remains, reset to 1 after each round, and 0
	 * once the player has no gold.
	 */
	private int miseOr = 1;
	/**
	 * Sum of the opponent's dice; 0 means no opponent roll is pending, which keeps the Jouer
	 * button hidden.
	 */
	private int resultatAdversaire = 0;
	/**
	 * des1 and des2 hold the opponent's two faces (1 to 6) during a round and 0 between rounds.
	 */
	private int des1 = 0;
	private int des2 = 0;
	/**
	 * Shared dice report: affichageAdversaire writes the opponent line and the player roll appends
	 * to it, so both sums show together.
	 */
	private String s = "";

	@Override
	public void onSaveInstanceState(Bundle save) {

		super.onSaveInstanceState(save);
		// resultatAdversaire is not saved because onCreate rebuilds it from des1 + des2.
		save.putInt("nbPieceOr", nbPieceOr);
		save.putInt("miseOr", miseOr);
		save.putInt("des1", des1);
		save.putInt("des2", des2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MusicManager.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MusicManager.start(Cte.MUSIQUE_SUSPENSE);
	}

	@Override
	public void onCreate(Bundle save) {
		super.onCreate(save);
		common.verifLangue(save, this);
		setTheme(R.style.MTCORSVA);
		setContentView(R.layout.jeudedes);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			nbPieceOr = extras.getInt("nbPieceOr");
			page = extras.getParcelable("page");
		}
		// Baseline is taken from the intent before saved state overrides nbPieceOr, so winnings
		// made before a rotation still count when leaving.
		nbPieceOrDepart = nbPieceOr;
		if (save != null) {
			nbPieceOr = save.getInt("nbPieceOr");
			miseOr = save.getInt("miseOr");
			des1 = save.getInt("des1");
			des2 = save.getInt("des2");
			resultatAdversaire = des1 + des2;
		}
		// For page number 12 this looks up the string resource named "texte12".
		String contenuId = "texte" + page.numero;
		int resId = getResources().getIdentifier(contenuId, "string", getPackageName());

		Typeface tf = Typeface.createFromAsset(getAssets(), "MTCORSVA.TTF");
		((TextView) findViewById(R.id.nomTxt)).setTypeface(tf);
		((TextView) findViewById(R.id.nomTxt1)).setTypeface(tf);
		((TextView) findViewById(R.id.nomTxt3)).setTypeface(tf);
		((TextView) findViewById(R.id.nomResult)).setTypeface(tf);
		((Button) findViewById(R.id.btnMiser)).setTypeface(tf);
		((Button) findViewById(R.id.btnJouer)).setTypeface(tf);
		((TextView) findViewById(R.id.txtOr)).setTypeface(tf);

		// on extrait le texte introductif de la page 'page' et on l'affiche
		((TextView) findViewById(R.id.nomTxt)).setText(Html
				.fromHtml(getResources().getString(resId)));

		findViewById(R.id.nomResult).setOnClickListener(this);
		findViewById(R.id.btnJouer).setOnClickListener(this);
		findViewById(R.id.nomResult).setOnClickListener(this);

		String t = "";
		if (nbPieceOr > 0) {
			t = getString(R.string.textJeuAvoir) + " " + nbPieceOr + " "
					+ getString(R.string.textOr);
			findViewById(R.id.btnOrPlus).setOnClickListener(this);
			findViewById(R.id.btnOrMoins).setOnClickListener(this);
			findViewById(R.id.btnMiser).setOnClickListener(this);
			// A restored round with dice 3 and 4 gives resultatAdversaire 7, so the opponent's
			// dice are redrawn and Jouer is shown instead of hidden.
			if (resultatAdversaire == 0) {
				findViewById(R.id.btnJouer).setVisibility(View.INVISIBLE);
			} else {
				// réaffichage des dés de l'adversaire après restauration
				affichageAdversaire();
			}
		} else {
			// With no gold the stake controls get no listener and Miser is hidden, leaving only
			// the exit text active.
			t = getString(R.string.textJeuFin);
			findViewById(R.id.btnOrPlus).setOnClickListener(null);
			findViewById(R.id.btnOrMoins).setOnClickListener(null);
			findViewById(R.id.btnMiser).setOnClickListener(null);
			findViewById(R.id.btnMiser).setVisibility(View.INVISIBLE);
			miseOr = 0;
		}
		((TextView) findViewById(R.id.nomTxt1)).setText(t);
		((TextView) findViewById(R.id.txtOr)).setText(getString(R.string.textJeuMise)
				+ miseOr);

		// The first text may hold several parts separated by ",,"; only the first part is shown as
		// the tappable exit line.
		String premierTexte = page.textes.get(0);
		// sépare la chaîne en tableau de chaînes de caractères
		String[] segments = premierTexte.split(",,");
		((TextView) findViewById(R.id.nomResult)).setText(Html.fromHtml(segments[0]));
	}

	private final Random random = new Random();
	/**
	 * Built with the activity on the main thread, so all view changes from rolls happen here; the
	 * worker thread only sends codes 0 (opponent roll), 1 (player roll) and 2 (animation frame).
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String nom;
			String t;
			switch (msg.what) {
			// on tire les dés de l'adversaire
			case 0:
				// Cleared first; affichageAdversaire then sets it to the new sum.
				resultatAdversaire = 0;
				des1 = random.nextInt(6) + 1;
				des2 = random.nextInt(6) + 1;
				affichageAdversaire();
				break;
			case 1:
				// lancement des deux dés du joueur
				int res = random.nextInt(6) + 1;
				String nom1 = "de_" + res;
				int fid1 = getResources().getIdentifier(nom1, "drawable",
						getPackageName());
				((ImageView) findViewById(R.id.imageView1))
						.setImageResource(fid1);
				int res2 = random.nextInt(6) + 1;
				nom = "de_" + res2;
				res = res + res2;
				int fid2 = getResources().getIdentifier(nom, "drawable",
						getPackageName());
				((ImageView) findViewById(R.id.imageView2))
						.setImageResource(fid2);
				s += getString(R.string.textJeuResVous) + " " + res + "\n";
				((TextView) findViewById(R.id.nomTxt3)).setText(Html.fromHtml(s));
				// Example: opponent 7, player 9, stake 3 and 10 gold gives 13 gold; with player 5
				// it gives 7 gold; with player 7 gold is unchanged.
				if (res < resultatAdversaire) {
					s = getString(R.string.textJeuPerdu) + ": " + miseOr + " "
							+ getString(R.string.textOr);
					nbPieceOr -= miseOr;
				} else if (res > resultatAdversaire) {
					s = getString(R.string.textJeuGagne) + ": " + miseOr + " "
							+ getString(R.string.textOr);
					nbPieceOr += miseOr;
				} else {
					s = getString(R.string.textJeuEsquive);
				}

				// s now holds the outcome message, no longer the dice report.
				Toast.makeText(Jeudedes.this, s, Toast.LENGTH_SHORT).show();
				// Stake buttons were unhooked when Miser was tapped; they are rehooked only while
				// gold remains, so a player at zero cannot start another round.
				if (nbPieceOr > 0) {
					t = getString(R.string.textJeuAvoir) + " " + nbPieceOr
							+ " " + getString(R.string.textOr);
					findViewById(R.id.btnMiser).setVisibility(View.VISIBLE);
					findViewById(R.id.btnOrPlus).setOnClickListener(Jeudedes.this);
					findViewById(R.id.btnOrMoins).setOnClickListener(Jeudedes.this);
					findViewById(R.id.btnMiser).setOnClickListener(Jeudedes.this);
				} else {
					t = getString(R.string.textJeuFin);
				}
				((TextView) findViewById(R.id.nomTxt1)).setText(t);
				miseOr = 1;
				((TextView) findViewById(R.id.txtOr)).setText(getString(R.string.textJeuMise)
						+ " " + miseOr);
				// Clearing the dice marks the round as finished, so a save now restores no pending
				// opponent roll.
				des1 = 0;
				des2 = 0;
				break;
			case 2:
				// lancement animation dés
				nom = "de_" + (random.nextInt(6) + 1);
				int fid = getResources().getIdentifier(nom, "drawable",
						getPackageName());
				((ImageView) findViewById(R.id.imageView1)).setImageResource(fid);
				nom = "de_" + (random.nextInt(6) + 1);
				fid = getResources().getIdentifier(nom, "drawable",
						getPackageName());
				((ImageView) findViewById(R.id.imageView2)).setImageResource(fid);
				break;
			}
		}
	};

	/**
	 * Waits one second, shows ten random frames 200 ms apart (about three seconds in all), then
	 * sends code 0 for the opponent's roll or 1 for the player's.
	 */
	private void LanceDes(final int monjeu) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					int i = 0;
					while (i < 10) {
						handler.sendEmptyMessage(2);
						Thread.sleep(200);
						i += 1;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Reached even after an interruption, so the round still resolves.
				if (monjeu == 0)
					handler.sendEmptyMessage(0);
				else
					handler.sendEmptyMessage(1);
			}
		};
		t.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		String action = "";
		switch (id) {
		case R.id.btnOrPlus:
			// The stake can never exceed the gold held, and the increment stops once it reaches
			// 21; with 30 gold, a stake of 20 rises to 21 and then stays.
			if (miseOr < nbPieceOr) {
				if (miseOr <= 20) {
					miseOr++;
					((TextView) findViewById(R.id.txtOr)).setText(getString(R.string.textJeuMise)
							+ miseOr);
				}
			}
			break;
		case R.id.btnOrMoins:
			if (miseOr > 1) {
				miseOr--;
				((TextView) findViewById(R.id.txtOr)).setText(getString(R.string.textJeuMise)
						+ miseOr);
			}
			break;
		case R.id.btnMiser:
			findViewById(R.id.btnMiser).setVisibility(View.INVISIBLE);
			s = "";
			((TextView) findViewById(R.id.nomTxt3)).setText(s);

			// Unhooked so the stake cannot change while the opponent's dice roll.
			findViewById(R.id.btnOrPlus).setOnClickListener(null);
			findViewById(R.id.btnOrMoins).setOnClickListener(null);
			findViewById(R.id.btnMiser).setOnClickListener(null);
			LanceDes(0);
			break;
		case R.id.btnJouer:
			findViewById(R.id.btnJouer).setVisibility(View.INVISIBLE);
			LanceDes(1);
			break;
		case R.id.nomResult:
			// The page's first text is returned only when the player leaves with more gold than
			// they brought.
			if (nbPieceOr > nbPieceOrDepart) {
				action = page.textes.get(0);
			}
			// The page's first link holds the number of the page to continue to.
			int numPage = Integer.parseInt(page.liens.get(0));

			Intent resultat = new Intent();
			resultat.putExtra("action", action);
			resultat.putExtra("nbPieceOr", nbPieceOr);
			resultat.putExtra("numPage", numPage);
			setResult(RESULT_OK, resultat);
			finish();
			break;
		}
	}

	/**
	 * Draws the opponent's dice from des1 and des2, sets their sum and swaps Miser for Jouer; it
	 * serves both a fresh roll and a restored one.
	 */
	private void affichageAdversaire() {
		String nom = "de_" + des1;
		int fid = getResources().getIdentifier(nom, "drawable", getPackageName());
		((ImageView) findViewById(R.id.imageView1)).setImageResource(fid);
		nom = "de_" + des2;
		resultatAdversaire = des1 + des2;
		int fid2 = getResources().getIdentifier(nom, "drawable", getPackageName());
		((ImageView) findViewById(R.id.imageView2)).setImageResource(fid2);
		s = getString(R.string.textJeuResAdv) + " " + resultatAdversaire + "\n ";
		((TextView) findViewById(R.id.nomTxt3)).setText(Html.fromHtml(s));
		findViewById(R.id.btnJouer).setVisibility(View.VISIBLE);
		findViewById(R.id.btnMiser).setVisibility(View.INVISIBLE);
	}
}
