/*
 * Runs a repeated two-dice chance test for a story page, where each failure costs a point of
 * endurance. Each tap on the button starts a worker thread that animates through the main-thread
 * handler. The handler rolls, lets afficheResultat judge the total against the chance score and
 * update endurance, rebinds the button, and refreshes the stats line. A total below chance hides
 * the button and sets the page to the first link, while reaching zero endurance returns page 401
 * at once. Tapping the result text returns endurance, chance and page to the caller.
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

public class ChanceCorde extends Activity implements View.OnClickListener {

	private int maChance;
	private int monEndurance;
	private Page page = null;
	private int numPage = 0;

	private final Random random = new Random();

	private int des1 = 0;
	private int des2 = 0;
	/**
	 * Set to 1 while the dice shown came from saved state, so redrawing them does not take
	 * endurance a second time; a new roll clears it.
	 */
	private int save = 0;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String nameDice;
			int id;
			switch (msg.what) {
			case 0: {
				nameDice = "de_" + (random.nextInt(6) + 1);
				id = getResources().getIdentifier(nameDice, "drawable",
						getPackageName());
				((ImageView) findViewById(R.id.imageView1)).setImageResource(id);

				nameDice = "de_" + (random.nextInt(6) + 1);
				id = getResources().getIdentifier(nameDice, "drawable",
						getPackageName());
				((ImageView) findViewById(R.id.imageView2)).setImageResource(id);
			}
			break;
			case 1:
				des1 = random.nextInt(6) + 1;
				des2 = random.nextInt(6) + 1;
				afficheResultat();
				// The button answers again after each roll, so failures can be retried until
				// success or zero endurance.
				findViewById(R.id.btnChance).setOnClickListener(ChanceCorde.this);
				// For example, with endurance 1 and a failed roll, afficheResultat drops it to 0
				// and this block returns page 401 with the stats at once.
				if (monEndurance == 0) {
					numPage = 401;
					Intent intent = new Intent();
					intent.putExtra("endurance", monEndurance);
					intent.putExtra("chance", maChance);
					intent.putExtra("numPage", numPage);
					setResult(RESULT_OK, intent);
					finish();
				}
				String result2 = getString(R.string.textEndurance) + " "
						+ monEndurance + " "
						+ getString(R.string.textChance) + " " + maChance;
				((TextView) findViewById(R.id.nomTxt1)).setText(result2);
				break;

			}
		}
	};

	public void onSaveInstanceState(Bundle data) {
		super.onSaveInstanceState(data);
		data.putInt("monEndurance", monEndurance);
		data.putInt("maChance", maChance);
		data.putInt("des1", des1);
		data.putInt("des2", des2);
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
			maChance = this.getIntent().getExtras().getInt("chance");
			monEndurance = this.getIntent().getExtras().getInt("endurance");
			page = this.getIntent().getExtras().getParcelable("page");
		}
		// Saved stats override the intent ones; page comes only from the intent.
		if (data != null) {
			monEndurance = data.getInt("monEndurance");
			maChance = data.getInt("maChance");
			des1 = data.getInt("des1");
			des2 = data.getInt("des2");
			save = 1;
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
		((TextView) findViewById(R.id.nomResult)).setTypeface(myTypeface);
		((Button) findViewById(R.id.btnChance)).setTypeface(myTypeface);

		((TextView) findViewById(R.id.nomTxt)).setText(Html
				.fromHtml(getResources().getString(resId)));
		findViewById(R.id.nomResult).setOnClickListener(this);
		findViewById(R.id.btnChance).setOnClickListener(this);

		String result2 = getString(R.string.textEndurance) + " "
				+ monEndurance + " " + getString(R.string.textChance) + " "
				+ maChance;
		((TextView) findViewById(R.id.nomTxt1)).setText(result2);
		// Restored dice redraw the last outcome; save is 1 here, so a failure is not charged
		// again.
		if (des1 != 0 && des2 != 0) {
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
			// One roll at a time: the button answers again once the result is shown.
			v.setOnClickListener(null);
			save = 0;
			tenteChance();
			break;
		case R.id.nomResult:
			// Returns the current stats and numPage, which stays 0 until a success sets it from
			// the first link.
			Intent intent = new Intent();
			intent.putExtra("endurance", monEndurance);
			intent.putExtra("chance", maChance);
			intent.putExtra("numPage", numPage);
			setResult(RESULT_OK, intent);
			finish();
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

		String txt = getString(R.string.textChanceRes) + " " + scoreJoueur;
		// Only a total strictly below chance succeeds, e.g. with chance 9, 3+4=7 leads to liens[0]
		// while 6+5=11 fails.
		if (scoreJoueur < maChance) {
			txt += " <font color=\"#0000FF\">"
					+ getString(R.string.textChanceux) + "</font>";
			((TextView) findViewById(R.id.nomResult)).setText(Html
					.fromHtml(txt));
			numPage = Integer.parseInt(page.liens.get(0));
			findViewById(R.id.btnChance).setVisibility(View.INVISIBLE);

		} else {
			txt += getString(R.string.textMalChanceux);
			// Positive endurance is charged once per fresh roll. If endurance is already 0, the
			// activity returns the current numPage and closes.
			if (monEndurance > 0) {
				if (save == 0)
					monEndurance--;				
			} else {
				Intent intent = new Intent();
				intent.putExtra("endurance", monEndurance);
				intent.putExtra("chance", maChance);
				intent.putExtra("numPage", numPage);
				setResult(RESULT_OK, intent);
				finish();
			}
			// A failure is shown only as a short toast, so the result text keeps its previous
			// content.
			Toast.makeText(ChanceCorde.this, txt, Toast.LENGTH_SHORT).show();
		}

	}

}
