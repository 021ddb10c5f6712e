/*
 * Runs a two-dice wager for a story page in two rounds that share the dice, stake, gold and round
 * fields. The first roll sets the stake to the smaller of the dice total and the gold held, and
 * turns the button into the chance test. The second roll wins the stake if its total is below the
 * chance score and loses it otherwise, then picks branch 0 or 1. The worker thread only paces the
 * animation, while the main-thread handler rolls and afficheResultat shows each round. Tapping the
 * result returns gold, branch text and page to the caller; gold, stake, dice and round survive
 * recreation.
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

import com.common.common;

import java.util.Random;

import jsonparser.Page;

public class ChanceCarte extends Activity implements View.OnClickListener {

	/**
	 * Chance score from the intent; a dice total strictly below it wins.
	 */
	private int maChance;
	private int nbPieceOr;
	private Page page = null;
	private int des1 = 0;
	private int des2 = 0;

	private int numPage = 0;

	/**
	 * Round flag: 0 while the stake is being set, 1 once the second roll is under way. It decides
	 * which branch afficheResultat takes.
	 */
	private int tenteChance = 0;
	private final Random random = new Random();
	/**
	 * Stake in gold. A value of 0 means no stake is set yet, which the handler and the click use
	 * to tell the first roll from the second.
	 */
	private int mise = 0;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String nameDice;
			int id;

			switch (msg.what) {
			case 0:
				nameDice = "de_" + (random.nextInt(6) + 1);
				id = getResources().getIdentifier(nameDice, "drawable",
						getPackageName());
				((ImageView) findViewById(R.id.imageView1)).setImageResource(id);

				nameDice = "de_" + (random.nextInt(6) + 1);
				id = getResources().getIdentifier(nameDice, "drawable",
						getPackageName());
				((ImageView) findViewById(R.id.imageView2)).setImageResource(id);
				break;
			case 1:
				des1 = random.nextInt(6) + 1;
				des2 = random.nextInt(6) + 1;
				// The second roll settles the bet, e.g. stake 6 and chance 8: a total of 5 gives
				// +6 and a total of 8 or more gives -6. On the first roll the total is only a
				// placeholder that afficheResultat then caps.
				if (mise != 0) {
					if (des1 + des2 < maChance)
						nbPieceOr += mise;
					else
						nbPieceOr -= mise;
				} else
					mise = des1 + des2;

				afficheResultat();
				break;
			}
		}
	};

	public void onSaveInstanceState(Bundle data) {
		super.onSaveInstanceState(data);
		data.putInt("nbPieceOr", nbPieceOr);
		data.putInt("mise", mise);
		data.putInt("des1", des1);
		data.putInt("des2", des2);
		data.putInt("tenteChance", tenteChance);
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

	/** Voir common.verifLangue() **/
	@Override
	public void onCreate(Bundle data) {
		super.onCreate(data);

		common.verifLangue(data, this);
		setTheme(R.style.MTCORSVA);

		setContentView(R.layout.chance);
		if (this.getIntent().getExtras() != null) {
			nbPieceOr = this.getIntent().getExtras().getInt("nbPieceOr");
			maChance = this.getIntent().getExtras().getInt("chance");
			page = this.getIntent().getExtras().getParcelable("page");
		}

		// Saved state overrides the intent values. Chance and page are not saved, so they always
		// come from the intent.
		if (data != null) {
			nbPieceOr = data.getInt("nbPieceOr");
			mise = data.getInt("mise");
			des1 = data.getInt("des1");
			des2 = data.getInt("des2");
			tenteChance = data.getInt("tenteChance");
		}

		String contenuId = "texte" + page.numero;
		int resId = getResources().getIdentifier(contenuId, "string",
				getPackageName());

		Typeface myTypeface = Typeface.createFromAsset(getAssets(),
				"MTCORSVA.TTF");

		((TextView) findViewById(R.id.nomTxt)).setTypeface(myTypeface);
		((TextView) findViewById(R.id.nomTxt1)).setTypeface(myTypeface);
		((TextView) findViewById(R.id.nomTxt2)).setTypeface(myTypeface);
		((TextView) findViewById(R.id.nomTxt3)).setTypeface(myTypeface);
		((Button) findViewById(R.id.btnChance)).setTypeface(myTypeface);
		((TextView) findViewById(R.id.nomResult)).setTypeface(myTypeface);

		((TextView) findViewById(R.id.nomTxt)).setText(Html
				.fromHtml(getResources().getString(resId)));

		((Button) findViewById(R.id.btnChance))
				.setText(getString(R.string.textJeuMiser));

		findViewById(R.id.nomResult).setOnClickListener(this);
		findViewById(R.id.btnChance).setOnClickListener(this);
		findViewById(R.id.nomResult).setOnClickListener(this);

		String maChanceTxt = getString(R.string.textMaChance) + maChance;
		((TextView) findViewById(R.id.nomTxt3)).setText(maChanceTxt);

		String orTxt = " " + getString(R.string.textJeuAvoir) + nbPieceOr + " "
				+ getString(R.string.textOr);
		((TextView) findViewById(R.id.nomTxt2)).setText(orTxt);

		// No gold left ends the game: the button is hidden and the result text leads to branch 0.
		if (nbPieceOr == 0) {
			String txt = "<font color=\"#0000FF\">"
					+ getString(R.string.textJeuFin) + "</font>";
			findViewById(R.id.btnChance).setOnClickListener(null);
			findViewById(R.id.btnChance).setVisibility(View.INVISIBLE);
			mise = 0;
			numPage = 0;
			((TextView) findViewById(R.id.nomResult)).setText(Html.fromHtml(txt));
		} else if (des1 != 0 && des2 != 0) {
			afficheResultat();
		}

	}

	/** Delais avant l'affichage du resultat **/
	private void tenteChance() {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
					for (int i = 0; i < 10; i++) {
						handler.sendEmptyMessage(0);
						Thread.sleep(200);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnChance:
			// One roll at a time: the stake shown gives the button back for the next roll.
			v.setOnClickListener(null);
			tenteChance();
			// Setting the round flag here, before the worker finishes, makes the coming roll the
			// chance test whenever a stake already exists.
			if (mise != 0)
				tenteChance = 1;
			break;
		case R.id.nomResult: {
			// numPage is the branch index, 0 won or 1 lost, into textes and liens. The caller gets
			// the branch text as the action and the parsed link as the page.
			String articles = page.textes.get(numPage);
			Intent intent = new Intent();

			intent.putExtra("action", articles);
			intent.putExtra("nbPieceOr", nbPieceOr);
			intent.putExtra("numPage", Integer.parseInt(page.liens.get(numPage)));
			setResult(RESULT_OK, intent);
			finish();
		}
			break;
		// Returns an empty action, the current gold and page numero + 1, without reading textes or
		// liens.
		case R.id.nomTxt: {
			Intent intent = new Intent();
			intent.putExtra("action", "");

			intent.putExtra("nbPieceOr", nbPieceOr);
			intent.putExtra("numPage", page.numero + 1);
			setResult(RESULT_OK, intent);
			finish();
		}
			break;

		}
	}

	/** Donne les instructions à partir du lancer de dé **/
	@SuppressWarnings("deprecation")
	private void afficheResultat() {
		String nameDice = "de_" + des1;
		int id = getResources().getIdentifier(nameDice, "drawable",
				getPackageName());
		((ImageView) findViewById(R.id.imageView1)).setImageResource(id);

		nameDice = "de_" + des2;
		int scoreJoueur = des1 + des2;
		id = getResources().getIdentifier(nameDice, "drawable",
				getPackageName());
		((ImageView) findViewById(R.id.imageView2)).setImageResource(id);

		if (tenteChance == 0) {
			// The stake is capped by the gold held, e.g. dice 4+5 with 6 gold gives 6. The
			// listener is put back so the next tap rolls the test.
			int numMaxiMisable = Math.min(scoreJoueur, nbPieceOr);
			this.mise = numMaxiMisable;
			String txtMise = getString(R.string.textJeuAvoir) + " "
					+ nbPieceOr + getString(R.string.textJeuMiseEst)
					+ numMaxiMisable;
			((TextView) findViewById(R.id.nomTxt2)).setText(txtMise);
			((Button) findViewById(R.id.btnChance))
					.setText(getString(R.string.textTestChance));
			findViewById(R.id.btnChance).setOnClickListener(this);
		} else {
			String txt = getString(R.string.textJeuResVous) + " " + scoreJoueur
					+ "<font color=\"#0000FF\">";
			// Branch 0 on success and 1 on failure; the gold was already adjusted in the handler
			// before this call.
			if (scoreJoueur < maChance) {
				txt += " " + getString(R.string.textJeuChance) + " " + mise + getString(R.string.textOr);
				numPage = 0;
			} else {
				txt += " " + getString(R.string.textJeuMChance) + " " + mise + getString(R.string.textOr);
				numPage = 1;
			}

			txt += "</font>";
			((TextView) findViewById(R.id.nomResult)).setText(Html.fromHtml(txt));

			findViewById(R.id.btnChance).setVisibility(View.INVISIBLE);
		}

	}

}
