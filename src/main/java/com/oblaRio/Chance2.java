/*
 * Runs a one-die chance test for a story page. The page text is shown first. A tap on the button
 * starts a worker thread that shows random die faces through the main-thread handler and then
 * fixes the final roll. afficheResultat turns that roll into the outcome text, the next page
 * number and an optional action. Tapping the result text hands action and numPage back to the
 * calling activity and closes it. Only the roll is saved across recreation; the outcome is rebuilt
 * from it.
 */
package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.common;

import java.util.Random;

import jsonparser.Page;

public class Chance2 extends Activity implements View.OnClickListener {
	/**
	 * Holds the part of the chosen textes entry after ",,", or an empty string; it is returned as
	 * the "action" extra.
	 */
	private String action;

	private Page page = null;
	private int numPage = 0;
	private ImageView imgView;
	/**
	 * Final roll, 1 to 6, or 0 while no roll has finished; it picks the page outcome and is the
	 * only value saved.
	 */
	private int des = 0;

	private final Random random = new Random();
	/**
	 * The handler is created during construction on the main thread, so it runs there and the
	 * worker thread changes views only through its messages: 0 shows a random face and 1 fixes the
	 * roll.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String nameDice = "de_" + (random.nextInt(6) + 1);
				int id = getResources().getIdentifier(nameDice, "drawable",
						getPackageName());
				imgView = (ImageView) findViewById(R.id.imageView1);
				imgView.setImageResource(id);
				break;
			case 1:
				des = random.nextInt(6) + 1;
				afficheResultat(des);
				break;
			}
		}
	};

	public void onSaveInstanceState(Bundle data) {
		super.onSaveInstanceState(data);
		data.putInt("des", des);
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
		Log.e("onCreate", "Chance 2 !!!!!!!!!!!! : ");
		common.verifLangue(data, this);
		setTheme(R.style.MTCORSVA);
		
		setContentView(R.layout.chance2);
		if (this.getIntent().getExtras() != null)
			page = this.getIntent().getExtras().getParcelable("page");

		// The page text is a string resource found by name, e.g. page 12 reads "texte12"; page
		// must have arrived in the intent extras, because it is dereferenced here.
		String contenuId = "texte"+page.numero;
		int resId = getResources().getIdentifier(contenuId, "string", getPackageName());
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "MTCORSVA.TTF");
		
		((TextView) findViewById(R.id.nomTxt)).setTypeface(myTypeface);
		((TextView) findViewById(R.id.txtResult)).setTypeface(myTypeface);
		((Button) findViewById(R.id.btnChance)).setTypeface(myTypeface);
		
		((TextView) findViewById(R.id.nomTxt)).setText(Html 
				.fromHtml(getResources().getString(resId)));
		findViewById(R.id.txtResult).setOnClickListener(this);

		if (data != null) {
			des = data.getInt("des");
			// A saved non-zero roll means the test was already taken, so the button stays hidden
			// and unbound and the outcome is rebuilt from that roll.
			if (des != 0) {
				findViewById(R.id.btnChance).setVisibility(View.INVISIBLE);
				afficheResultat(des);
			} else
				findViewById(R.id.btnChance).setOnClickListener(this);
		} else
			findViewById(R.id.btnChance).setOnClickListener(this);
	}

	/** Delais avant l'affichage du resultat **/
	private void tenteChance() {
		// Takes about 3 seconds in all: a 1 s pause, then ten faces 200 ms apart, then the final
		// roll; an interrupt skips straight to the final roll.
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
			findViewById(R.id.btnChance).setVisibility(View.INVISIBLE);
			tenteChance();
			break;
		case R.id.txtResult:
			Intent intent = new Intent();
			intent.putExtra("action", action);
			intent.putExtra("numPage", numPage);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/** Donne les instructions à partir du lancer de dé **/
	private void afficheResultat(int lancer) {
		String nameDice = "de_" + lancer;

		// The roll indexes both textes and liens, e.g. a 3 uses entry 2, so both lists need six
		// entries for every roll to resolve.
		int indice = des - 1;
		String articles = page.textes.get(indice);

		int id = getResources().getIdentifier(nameDice, "drawable",
				getPackageName());
		imgView = (ImageView) findViewById(R.id.imageView1);
		imgView.setImageResource(id);

		// An entry "text,,act" shows "text" in blue and sets action to "act"; without ",," the
		// whole entry is shown and action is empty.
		String tab[] = articles.split(",,");
		String result = getString(R.string.textChanceRes)+" <font color=\"#0000FF\">"+ tab[0] + "</font>";
		
		numPage = Integer.parseInt(page.liens.get(indice));
		if (articles.contains(",,"))
			action = tab[1];
		else
			action = "";

		((TextView) findViewById(R.id.txtResult)).setText(Html
				.fromHtml(result));
	}

}
