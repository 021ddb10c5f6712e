/*
 * Lets the player roll a character's three scores one at a time: skill is one die plus 6,
 * endurance is two dice plus 12 and luck is one die plus 6. The player then picks one of three
 * potions, and all four values go back to the calling activity as its result. A zero score means
 * "not rolled yet", so one button drives each step in order, and onCreate rebuilds the labels and
 * that button from whichever scores are already set. Each roll goes through calcul, whose worker
 * thread sends timed messages to a main-thread Handler that animates the dice and finally writes
 * the score.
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

public class CalculDonnees extends Activity implements View.OnClickListener
{
	/**
	 * Zero in any of these means the score is not rolled yet. Rolled scores are 7 to 12 for skill
	 * and luck and 14 to 24 for endurance, so zero can't be taken for a result.
	 */
	private int monHabilite, monEndurance, maChance;
	private final Random random = new Random();
	/**
	 * Resource key of the chosen potion, empty until one of the three potion labels is tapped.
	 */
	private String potion;

	@Override
	public void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);
		// All four values are saved so that a recreated activity resumes at the same step.
		state.putInt("monHabilite", monHabilite);
		state.putInt("monEndurance", monEndurance);
		state.putInt("maChance", maChance);
		state.putString("potion", potion);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		common.verifLangue(savedInstanceState, this);
		
		monHabilite = 0;
		monEndurance = 0;
		maChance = 0;
		potion = "";
		if (savedInstanceState != null)
		{
			monHabilite = savedInstanceState.getInt("monHabilite");
			monEndurance = savedInstanceState.getInt("monEndurance");
			maChance = savedInstanceState.getInt("maChance");
			potion = savedInstanceState.getString("potion");
		}
		setTitle(R.string.ActivityCalcul);
		setTheme(R.style.MTCORSVA);
		setContentView(R.layout.calculdonnees);
		Typeface tpface = Typeface.createFromAsset(getAssets(), "MTCORSVA.TTF");
		((TextView) findViewById(R.id.nomTxt)).setTypeface(tpface);
		((TextView) findViewById(R.id.nomTxt1)).setTypeface(tpface);
		((TextView) findViewById(R.id.txtPotion)).setTypeface(tpface);
		((TextView) findViewById(R.id.txtPotion1)).setTypeface(tpface);
		((TextView) findViewById(R.id.txtPotion2)).setTypeface(tpface);
		((TextView) findViewById(R.id.txtPotion3)).setTypeface(tpface);

		((Button) findViewById(R.id.btn)).setTypeface(tpface);
		((Button) findViewById(R.id.btnRetour)).setTypeface(tpface);

		// Rebuilds the score line from restored state with a dash for each missing score. The
		// button is then labelled for the next score to roll, or hidden once all three exist.
		if (monHabilite != 0)
		{
			String texte=getString(R.string.textHabilite) + "  " + monHabilite + " " + getString(R.string.textEndurance);
			if (monEndurance != 0)
					texte+=monEndurance + " ";
			else
				texte+="- ";
			texte+=getString(R.string.textChance);
			if (maChance != 0)
				texte+=maChance + " ";
			else
				texte+="-";

			texte += "\n";
			((TextView) findViewById(R.id.nomTxt1)).setText(texte);
			if (monEndurance == 0)
				((Button) findViewById(R.id.btn)).setText(getString(R.string.textNewEnd));
			else if (maChance == 0)
				((Button) findViewById(R.id.btn)).setText(getString(R.string.textNewChance));
			else
				findViewById(R.id.btn).setVisibility(View.INVISIBLE);

		} else
			((TextView) findViewById(R.id.nomTxt1)).setText(getString(R.string.textHabilite) + " - " + getString(R.string.textEndurance) + " - "
					+ getString(R.string.textChance) + " -\n");

		// The dice images and the return button start hidden; the roll handler and the potion
		// choice reveal them.
		findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageView2).setVisibility(View.INVISIBLE);
		findViewById(R.id.btnRetour).setVisibility(View.INVISIBLE);

		int resId = getResources().getIdentifier("textedonnees", "string", getPackageName());
		((TextView) findViewById(R.id.nomTxt)).setText(Html.fromHtml(getResources().getString(resId)));

		resId = getResources().getIdentifier("textedonnees2", "string", getPackageName());
		((TextView) findViewById(R.id.txtPotion)).setText(Html.fromHtml(getResources().getString(resId)));

		findViewById(R.id.btn).setOnClickListener(this);
		findViewById(R.id.btnRetour).setOnClickListener(this);

		// A non-empty key means the potion was chosen before recreation. Its text goes into the
		// middle label whatever its first position, and no label gets a listener, so the choice
		// can't be changed.
		if (!potion.equals(""))
		{
			((TextView) findViewById(R.id.txtPotion1)).setText("");
			((TextView) findViewById(R.id.txtPotion2)).setText(common.getMyResources(potion, this));
			((TextView) findViewById(R.id.txtPotion3)).setText("");
			findViewById(R.id.btnRetour).setVisibility(View.VISIBLE);
		} else
		{
			findViewById(R.id.txtPotion1).setOnClickListener(this);
			findViewById(R.id.txtPotion2).setOnClickListener(this);
			findViewById(R.id.txtPotion3).setOnClickListener(this);

			// Potion choices are offered only once luck, the last score, has been rolled.
			if (maChance == 0)
			{
				findViewById(R.id.txtPotion1).setVisibility(View.INVISIBLE);
				findViewById(R.id.txtPotion2).setVisibility(View.INVISIBLE);
				findViewById(R.id.txtPotion3).setVisibility(View.INVISIBLE);
			} else
			{
				findViewById(R.id.txtPotion1).setVisibility(View.VISIBLE);
				findViewById(R.id.txtPotion2).setVisibility(View.VISIBLE);
				findViewById(R.id.txtPotion3).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Type 0 rolls one die for skill, or for luck when skill is already set; type 1 rolls two dice
	 * for endurance. The Handler is created here on the UI thread, so handleMessage runs there and
	 * may touch views and fields, while the worker thread only sleeps and sends messages.
	 */
	private void calcul(final int type)
	{
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				int imageResId;
				switch (msg.what)
				{
					case 0:
						// Dé ajouté à l'Habileté ou à la Chance
						int resultAlea = random.nextInt(6);
						resultAlea++;
						String resId = "de_" + resultAlea;
						imageResId = getResources().getIdentifier(resId, "drawable", getPackageName());
						((ImageView) findViewById(R.id.imageView1)).setImageResource(imageResId);
						// Skill is filled first. If it already holds a value, this roll is the
						// third step, the luck roll.
						if (monHabilite == 0)
						{
							monHabilite = resultAlea + 6;
							((TextView) findViewById(R.id.nomTxt1)).setText(getString(R.string.textHabilite) + " " + monHabilite + " " + getString(R.string.textEndurance)
									+ " - " + getString(R.string.textChance) + " -\n");
							((Button) findViewById(R.id.btn)).setText(getString(R.string.textNewEnd));
							findViewById(R.id.btn).setVisibility(View.VISIBLE);
						} else
						{
							maChance = resultAlea + 6;
							((TextView) findViewById(R.id.nomTxt1)).setText(getString(R.string.textHabilite) + " " + monHabilite + " " + getString(R.string.textEndurance) + " "
									+ monEndurance + " " + getString(R.string.textChance) + " " + maChance + "\n");
							// After luck all scores are set, so the roll button stays hidden and
							// the potion labels appear.
							findViewById(R.id.btn).setVisibility(View.INVISIBLE);
							findViewById(R.id.txtPotion1).setVisibility(View.VISIBLE);
							findViewById(R.id.txtPotion2).setVisibility(View.VISIBLE);
							findViewById(R.id.txtPotion3).setVisibility(View.VISIBLE);
						}
						break;
					case 1:
						// Dés ajoutés à l'endurance
						resultAlea = random.nextInt(6);
						resultAlea++;
						resId = "de_" + resultAlea;
						// Endurance is 12 plus two dice, each shown in its own image. For example,
						// 3 and 5 give 12+3+5=20.
						monEndurance = resultAlea + 12;
						imageResId = getResources().getIdentifier(resId, "drawable", getPackageName());
						((ImageView) findViewById(R.id.imageView1)).setImageResource(imageResId);
						resultAlea = random.nextInt(6);
						resultAlea++;
						resId = "de_" + resultAlea;
						monEndurance += resultAlea;
						imageResId = getResources().getIdentifier(resId, "drawable", getPackageName());
						((ImageView) findViewById(R.id.imageView2)).setImageResource(imageResId);
						((TextView) findViewById(R.id.nomTxt1)).setText(getString(R.string.textHabilite) + " " + monHabilite + " " + getString(R.string.textEndurance) + " "
								+ monEndurance + " " + getString(R.string.textChance) + " -\n");
						((Button) findViewById(R.id.btn)).setText(getString(R.string.textNewChance));
						findViewById(R.id.btn).setVisibility(View.VISIBLE);
						break;
					case 2:
						// Animation dés
						resultAlea = random.nextInt(6);
						resultAlea++;
						resId = "de_" + resultAlea;
						imageResId = getResources().getIdentifier(resId, "drawable", getPackageName());
						((ImageView) findViewById(R.id.imageView1)).setImageResource(imageResId);

						resultAlea = random.nextInt(6);
						resultAlea++;
						resId = "de_" + resultAlea;
						imageResId = getResources().getIdentifier(resId, "drawable", getPackageName());
						((ImageView) findViewById(R.id.imageView2)).setImageResource(imageResId);
						break;
				}
			}
		};
		// Waits 0.5 s, then sends ten animation frames 0.2 s apart, then the final roll, about 2.5
		// s in all. An interrupted sleep cuts the animation short, but the final message is still
		// sent, so the score is still set.
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(500);
					for (int i = 0; i < 10; ++i)
					{
						handler.sendEmptyMessage(2);
						Thread.sleep(200);
					}
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				if (type == 0)
					handler.sendEmptyMessage(0);
				else
					handler.sendEmptyMessage(1);
			}
		};
		t.start();
	}

	@Override
	public void onClick(View v)
	{
		Intent i = new Intent();
		// The roll button is hidden on every click, so a second roll can't start while one is
		// animating. The handler shows it again when another score remains.
		findViewById(R.id.btn).setVisibility(View.INVISIBLE);
		switch (v.getId())
		{
		case (R.id.btn):
			// The zero checks pick the next score in order: skill, then endurance, then luck. The
			// last branch reuses type 0, which the handler treats as luck because skill is
			// non-zero, and it hides the second die.
			if (monHabilite == 0)
			{
				findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
				calcul(0);
			} else if (monEndurance == 0)
			{
				findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
				findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
				calcul(1);
			} else
			{
				findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
				findViewById(R.id.imageView2).setVisibility(View.INVISIBLE);
				calcul(0);
			}
			break;
		// Each choice stores a potion key, blanks the other two labels, takes the listeners off all
		// three and shows the return button.
		case (R.id.txtPotion1):
			potion = "textPotionH2"; // Habiléte
			((TextView) findViewById(R.id.txtPotion2)).setText("");
			((TextView) findViewById(R.id.txtPotion3)).setText("");
			findViewById(R.id.txtPotion1).setOnClickListener(null);
			findViewById(R.id.txtPotion2).setOnClickListener(null);
			findViewById(R.id.txtPotion3).setOnClickListener(null);
			findViewById(R.id.btnRetour).setVisibility(View.VISIBLE);
			break;
		case (R.id.txtPotion2):
			potion = "textPotionE2"; // Endurance
			((TextView) findViewById(R.id.txtPotion1)).setText("");
			((TextView) findViewById(R.id.txtPotion3)).setText("");
			findViewById(R.id.txtPotion1).setOnClickListener(null);
			findViewById(R.id.txtPotion2).setOnClickListener(null);
			findViewById(R.id.txtPotion3).setOnClickListener(null);
			findViewById(R.id.btnRetour).setVisibility(View.VISIBLE);
			break;
		case (R.id.txtPotion3):
			potion = "textPotionC2"; // Chance
			((TextView) findViewById(R.id.txtPotion1)).setText("");
			((TextView) findViewById(R.id.txtPotion2)).setText("");
			findViewById(R.id.txtPotion1).setOnClickListener(null);
			findViewById(R.id.txtPotion2).setOnClickListener(null);
			findViewById(R.id.txtPotion3).setOnClickListener(null);
			findViewById(R.id.btnRetour).setVisibility(View.VISIBLE);
			break;
		case (R.id.btnRetour):
			// The return button is visible only once a potion is chosen, so potion is non-empty
			// here.
			i.putExtra("habilite", monHabilite);
			i.putExtra("endurance", monEndurance);
			i.putExtra("chance", maChance);
			i.putExtra("potion", potion);
			setResult(RESULT_OK, i);
			finish();
			break;
		}
	}

	/**
	 * Music follows the activity: it pauses when the activity leaves the foreground and restarts
	 * with the story track when it returns.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		MusicManager.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MusicManager.start(Cte.MUSIQUE_HISTOIRE);
	}
}
