/*
 * Runs a luck test: it shows the page text, rolls two animated dice and compares their total with
 * the luck score passed in. It then returns an action string and a target page number to the
 * caller. numPage indexes both page.textes and page.liens: index 0 is the lucky outcome, 1 the
 * unlucky one, and tappable choice lines use 2 and 3. When a rewarded ad has loaded, the player
 * may watch it for a coin-flip chance of "+1C" being added to the action, and sortie builds the
 * result.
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
import android.widget.Toast;

import com.common.common;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import java.util.Random;

import jsonparser.Page;

public class Chance extends Activity implements View.OnClickListener
{
	private Page page = null;
	/**
	 * des1 and des2 stay 0 until the final roll, so a zero sum means no roll yet. numPage stays 0
	 * until afficheResultat or a tapped line changes it.
	 */
	private int numPage = 0, des1 = 0, des2 = 0, maChance;
	private boolean AdLoaded = false, Reward = false;
	private final Random random = new Random();
	private String txt = "";
	private RewardedAd mRewardAd;

	@Override
	public void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);
		// Only the dice are saved; on restore afficheResultat rebuilds numPage from them.
		state.putInt("des1", des1);
		state.putInt("des2", des2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		common.verifLangue(savedInstanceState, this);
		setTheme(R.style.MTCORSVA);
		setContentView(R.layout.chance);
		if (getIntent().getExtras() != null)
		{
			// champs carries the luck score, txt the resource key of the label shown before it,
			// and page the texts and links that drive the choices.
			maChance = getIntent().getExtras().getInt("champs");
			txt = getIntent().getExtras().getString("txt");
			page = getIntent().getExtras().getParcelable("page");
		}

		preparationReward();

		if (savedInstanceState != null)
		{
			des1 = savedInstanceState.getInt("des1");
			des2 = savedInstanceState.getInt("des2");
			// A non-zero sum means the roll was already made, so the button stays hidden and the
			// result is shown again, which also recomputes numPage.
			if (des1 + des2 != 0)
			{
				findViewById(R.id.btnChance).setVisibility(View.INVISIBLE);
				afficheResultat(des1 + des2);
			}
		}

		Typeface tpface = Typeface.createFromAsset(getAssets(), "MTCORSVA.TTF");
		((TextView) findViewById(R.id.nomTxt)).setTypeface(tpface);
		((TextView) findViewById(R.id.nomTxt1)).setTypeface(tpface);
		((TextView) findViewById(R.id.nomTxt2)).setTypeface(tpface);
		((TextView) findViewById(R.id.nomTxt3)).setTypeface(tpface);
		((Button) findViewById(R.id.btnChance)).setTypeface(tpface);
		((TextView) findViewById(R.id.nomResult)).setTypeface(tpface);
		((TextView) findViewById(R.id.QuestionPub)).setTypeface(tpface);
		

		((TextView) findViewById(R.id.nomTxt)).setText(Html.fromHtml(common.getMyResources("texte" + page.numero, this)));
		findViewById(R.id.nomResult).setOnClickListener(this);
		if (page.textes != null)
		{					
			// Entry i from 2 on fills label nomTxt(i-1), so entries 2 and 3 go to nomTxt1 and
			// nomTxt2, matching the numPage values set for those labels in onClick. The text
			// before ",," is displayed; entries containing <u> are blue and tappable, the rest
			// grey.
			if (page.textes.size() > 2)		// On saute les lignes 0 et 1
			{
				for(int i=2;i<page.textes.size();i++)
				{
					int identifier = getResources().getIdentifier("nomTxt" + (i - 1), "id", getPackageName());
					((TextView) findViewById(identifier)).setText(Html.fromHtml(page.textes.get(i).split(",,")[0]) + "\n");
					if (page.textes.get(i).contains("<u>"))
					{
						((TextView) findViewById(identifier)).setTextColor(getResources().getColor(R.color.bleu_color));
						findViewById(identifier).setOnClickListener(this);
					}
					else
						((TextView) findViewById(identifier)).setTextColor(getResources().getColor(R.color.gris_clair_color));
				}
			}		
		}

		findViewById(R.id.btnChance).setOnClickListener(this);
		findViewById(R.id.nomResult).setOnClickListener(this);

		((TextView) findViewById(R.id.nomTxt3)).setTextColor(getResources().getColor(R.color.gris_clair_color));

		((TextView) findViewById(R.id.nomTxt3)).setText(common.getMyResources(txt, this) + maChance);



	}

	private void preparationReward()
	{
		mRewardAd = new RewardedAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setUserId("userId").build();
		mRewardAd.setServerSideVerificationOptions(options);

		AdRequest adRequest = new AdRequest.Builder().build();
		// If loading fails, AdLoaded stays false and the ad question is never offered.
		mRewardAd.loadAd(adRequest, new RewardedAdLoadCallback()
		{
			@Override
			public void onRewardedAdLoaded()
			{
				AdLoaded = true;
			}

			@Override
			public void onRewardedAdFailedToLoad(LoadAdError adError)
			{
				super.onRewardedAdFailedToLoad(adError);
			}
		});
	}

	private void afficherReward()
	{
		Log.e("rewarded:", " show");
		mRewardAd.show(this, new RewardedAdCallback()
		{
			@Override
			public void onUserEarnedReward(RewardItem item)
			{
				String msg = null;
				// Watching the ad gives only a 50% chance of the bonus, and the toast says which
				// way the flip went.
				if (random.nextBoolean())
				{
					msg = getString(R.string.textChanceQuestionOk);
				Reward = true;}
				else
					msg = getString(R.string.textChanceQuestionKo);
				
				Toast.makeText(Chance.this, msg, Toast.LENGTH_SHORT).show();
				Log.e("onRewarded", "");
			}

			@Override
			public void onRewardedAdClosed()
			{
				// Closing the ad ends the activity through sortie, with or without the bonus.
				Log.e("VideoAdClosed", "");
				sortie();
			}
		});

	}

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
		MusicManager.start(Cte.MUSIQUE_SUSPENSE);
	}

	private void tenteChance()
	{

		// Created on the UI thread, so the messages run there: what 0 shows random faces, and what
		// 1 makes the real roll and shows the result.
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 0:
						// Animation dés
						afficheDes(1, random.nextInt(6) + 1);
						afficheDes(2, random.nextInt(6) + 1);
						break;
					case 1:
						des1 = random.nextInt(6) + 1;
						afficheDes(1, des1);
						des2 = random.nextInt(6) + 1;
						afficheDes(2, des2);
						afficheResultat(des1 + des2);
						break;
				}

			}
		};

		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(1000);
					for (int i = 0; i < 10; ++i)
					{
						handler.sendEmptyMessage(0);
						Thread.sleep(200);
					}
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		};
		t.start();
	}

	private void sortie()
	{
		// The action is whatever follows ",," in the chosen entry. For example, "abc,,X" with
		// Reward gives "X,+1C", and an entry without ",," plus Reward gives "+1C".
		String action = "";
		// si Reward, on concatène "+1C" à l'action
		if (page.textes.get(numPage).contains(",,"))
			action = page.textes.get(numPage).split(",,")[1];

		if (Reward)
		{
			if (action.isEmpty())
				action = "+1C";
			else
				action+=",+1C";
		}
		

		Log.e("Sortie : action=", action);
		Intent i = new Intent();
		i.putExtra("action", action);
		// The link at the same index must be a decimal number, or parseInt throws
		// NumberFormatException.
		i.putExtra("numPage", Integer.parseInt(page.liens.get(numPage)));
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case (R.id.btnChance):
				findViewById(R.id.btnChance).setVisibility(View.INVISIBLE);
				tenteChance();
				break;
			case (R.id.nomTxt):
				numPage = page.numero + 1;
				sortie();
				break;
			case (R.id.nomTxt1):
				numPage = 2;
				sortie();
				break;
			case (R.id.nomTxt2):
				numPage = 3;
				sortie();
				break;
			case (R.id.nomResult):
				sortie();
			break;
			case R.id.QuestionPub :
				if (mRewardAd.isLoaded())
					afficherReward();
			break;
			default:
				finish();
				break;
		}
	}

	private void afficheDes(int de, int valeur)
	{
		String resId = "de_" + valeur;
		final int imageResId = getResources().getIdentifier(resId, "drawable", getPackageName());
		ImageView img;
		if (de == 1)
			img = (ImageView) findViewById(R.id.imageView1);
		else
			img = (ImageView) findViewById(R.id.imageView2);
		img.setImageResource(imageResId);
	}

	private void afficheResultat(int resultat)
	{
		String res;

		int textId = getResources().getIdentifier("textChanceRes", "string", getPackageName());
		res = getResources().getString(textId) + resultat;
		// A total strictly below the luck score is lucky and leaves numPage unchanged; a total
		// equal or above is unlucky and sets index 1. With luck 8, 3+4=7 is lucky and 3+5=8 is
		// unlucky.
		if (resultat < maChance)
		{
			textId = getResources().getIdentifier("textChanceux", "string", getPackageName());
		} else
		{
			textId = getResources().getIdentifier("textMalChanceux", "string", getPackageName());
			numPage = 1;
		}
		
		res += " <font color=\"#0000FF\">"+getResources().getString(textId) +"</font>";		
		
		findViewById(R.id.btnChance).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.nomResult)).setText(Html.fromHtml(res));

		// The ad offer and its listener appear only if the ad finished loading before the result
		// was shown; onClick checks isLoaded again before showing it.
		if (AdLoaded)
		{
			res=" <font color=\"#0000FF\">"+getString(R.string.textChanceQuestionPub)+"</font>";
			((TextView) findViewById(R.id.QuestionPub)).setText(Html.fromHtml(res));
			findViewById(R.id.QuestionPub).setOnClickListener(this);
		}

	}
}
