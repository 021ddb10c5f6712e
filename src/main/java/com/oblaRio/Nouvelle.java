/*
 * Shows the new-game menu, where character stats are first rolled in another activity and then one
 * of two starting pages is chosen. Stats come back through onActivityResult, are kept in fields
 * and in saved state, and a non-empty potion marks them as present. That flag picks which buttons
 * are visible: the roll and back buttons before the stats exist, the intro and start buttons
 * after. The chosen page number and the stats are returned to the caller as the result.
 */
package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.common;

public class Nouvelle extends Activity implements View.OnClickListener {

	private int monHabilite = 0;
	private int monEndurance = 0;
	private int maChance = 0;
	/**
	 * Empty until stats come back; any other value means the character is ready and swaps the
	 * visible buttons.
	 */
	private String potion = "";

	@Override
	protected void onPause() {
		super.onPause();
		MusicManager.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MusicManager.start(Cte.MUSIQUE_HISTOIRE);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("monHabilite", monHabilite);
		savedInstanceState.putInt("monEndurance", monEndurance);
		savedInstanceState.putInt("maChance", maChance);
		savedInstanceState.putString("potion", potion);
	}

	@Override
	public void onCreate(Bundle save) {
		super.onCreate(save);
		common.verifLangue(save, this);
		setTitle(R.string.ActivityNew);
		setTheme(R.style.MTCORSVA);
		setContentView(R.layout.nouvellepartie);
		findViewById(R.id.btnDonnees).setOnClickListener(this);
		findViewById(R.id.btnIntro).setOnClickListener(this);
		findViewById(R.id.btnDebut).setOnClickListener(this);
		findViewById(R.id.btnRetour).setOnClickListener(this);
		Typeface tf = Typeface.createFromAsset(getAssets(), "MTCORSVA.TTF");
		((TextView) findViewById(R.id.btnDonnees)).setTypeface(tf);
		((Button) findViewById(R.id.btnIntro)).setTypeface(tf);
		((Button) findViewById(R.id.btnDebut)).setTypeface(tf);
		((Button) findViewById(R.id.btnRetour)).setTypeface(tf);
		if (save != null) {
			monHabilite = save.getInt("monHabilite");
			monEndurance = save.getInt("monEndurance");
			maChance = save.getInt("maChance");
			potion = save.getString("potion");
		}
		// Runs after the saved state is read, so a rotation keeps the button set that matches the
		// stats.
		if (!potion.equals("")) {
			findViewById(R.id.btnDonnees).setVisibility(View.INVISIBLE);
			findViewById(R.id.btnRetour).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.btnIntro).setVisibility(View.INVISIBLE);
			findViewById(R.id.btnDebut).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int page = 0;
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.btnDonnees:
			i = new Intent(Nouvelle.this, CalculDonnees.class);
			// The stats come back in onActivityResult under this request code.
			this.startActivityForResult(i, Cte.MODELE_CALCULDONNEES);
			break;
		case R.id.btnIntro:
			// The intro starts at page 402 and the game proper at page 1; both return the same
			// stats.
			page = 402;
			i.putExtra("habilite", monHabilite);
			i.putExtra("endurance", monEndurance);
			i.putExtra("chance", maChance);
			i.putExtra("potion", potion);
			i.putExtra("numPage", page);
			setResult(RESULT_OK, i);
			finish();
			break;
		case R.id.btnDebut:
			page = 1;
			i.putExtra("habilite", monHabilite);
			i.putExtra("endurance", monEndurance);
			i.putExtra("chance", maChance);
			i.putExtra("potion", potion);
			i.putExtra("numPage", page);
			setResult(RESULT_OK, i);
			finish();
			break;
		case R.id.btnRetour:
			Log.e("Nouvelle Retour", " Potion:" + potion);
			// With stats present the back button still returns them, with page 0, or the result is
			// cancelled.
			if (!potion.isEmpty()) {
				i.putExtra("habilite", monHabilite);
				i.putExtra("endurance", monEndurance);
				i.putExtra("chance", maChance);
				i.putExtra("potion", potion);
				i.putExtra("numPage", page);
				setResult(RESULT_OK, i);
			} else {
				setResult(RESULT_CANCELED, i);
			}
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled stat roll leaves the fields and buttons unchanged.
		if (requestCode == Cte.MODELE_CALCULDONNEES && resultCode == RESULT_OK) {
			monHabilite = data.getIntExtra("habilite", 0);
			monEndurance = data.getIntExtra("endurance", 0);
			maChance = data.getIntExtra("chance", 0);
			potion = data.getStringExtra("potion");
			findViewById(R.id.btnDonnees).setVisibility(View.INVISIBLE);
			findViewById(R.id.btnRetour).setVisibility(View.INVISIBLE);
			findViewById(R.id.btnIntro).setVisibility(View.VISIBLE);
			findViewById(R.id.btnDebut).setVisibility(View.VISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
