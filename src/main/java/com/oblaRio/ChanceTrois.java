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

/**
 * Luck test screen: each roll of two dice uses up one point of chance, and the roll succeeds only
 * if the dice total is strictly below the chance left after that point is spent.
 */
public class ChanceTrois extends Activity  implements View.OnClickListener
{

	private int maChance;
	private Page page = null; 
	private int numPage = 0;
	private int numTentative = 0;
	private int des1 = 0;
	private int des2 = 0;
	private final Random random = new Random();

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 * SAUVEGARDE D'INFORMATIONS NECESSAIRES CONTENUS DANS 
	 * LE BUNDLE QUAND L'APPLICATION LE LIVRE PASSE EN FOND
	 * QUE L'UTILISATE FERME LA SESSION UTILISATEUR 	
	 */
	@Override
	public void onSaveInstanceState( Bundle savedInstanceState ){
		super.onSaveInstanceState( savedInstanceState );

		// sauvegarder les valeurs
		savedInstanceState.putInt( "maChance", 		maChance );
		savedInstanceState.putInt( "numTentative", 	numTentative );

		// numPage is not saved. onCreate rebuilds it by calling afficheResultat whenever both dice
		// are non-zero.
		savedInstanceState.putInt( "des1", 			des1 );
		savedInstanceState.putInt( "des2", 			des2 );
	}

	/**
	 * Interromps la musique
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MusicManager.pause();
	}
	
	/**
	 * Reprends  la musique
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MusicManager.start(Cte.MUSIQUE_SUSPENSE);

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		common.verifLangue(savedInstanceState, this);

		setTheme(R.style.MTCORSVA);

		setContentView(R.layout.chance);

		// Both extras are required, because page.numero is read a few lines below.
		if (getIntent().getExtras() != null){
			maChance	= getIntent().getExtras().getInt("chance");
			this.page	= getIntent().getExtras().getParcelable("page");
		}

		// restaurer les valeurs 
		if( savedInstanceState != null )
		{
			// Restored values override the extras. Dice left at 0 mean no roll has finished yet.
			maChance 	= savedInstanceState.getInt("maChance");
			numTentative = savedInstanceState.getInt("numTentative");

			des1		= savedInstanceState.getInt("des1"); 
			des2		= savedInstanceState.getInt("des2");
		}
	

		Typeface police = Typeface.createFromAsset(getAssets(), "MTCORSVA.TTF");

		((TextView)findViewById(R.id.nomTxt)).setTypeface(police);
		(	(TextView)findViewById(R.id.nomTxt1)).setTypeface(police);
		(	(TextView)findViewById(R.id.nomTxt2)).setTypeface(police);
		(	(TextView)findViewById(R.id.nomTxt3)).setTypeface(police);
		(	(TextView)findViewById(R.id.nomResult)).setTypeface(police);

		(	(Button)findViewById(R.id.btnChance)).setTypeface(police);
		(	(TextView)findViewById(R.id.nomTxt)).setText( Html.fromHtml( common.getMyResources( "texte"+ this.page.numero , this)  ));

		findViewById(R.id.nomResult).setOnClickListener(this);
		findViewById(R.id.btnChance).setOnClickListener(this);

		String textMaChance 		= getString( R.string.textMaChance ) + " " + maChance;

		((TextView)findViewById(R.id.nomTxt1)).setText(textMaChance);

		// afficher le dernier résultat comme quoi l'utilisateur a tenté sa chance 
		if( des1 != 0 && des2 != 0)
			afficheResultat( );



	}

	/**
	 * Tente la chance
	 */
	private void tenteChance()
	{
		// tenteChance is called from onClick on the UI thread, so this Handler runs on the main
		// looper. That lets the worker thread below change views only through messages.
		this.handler = new Handler()
		{

			/* (non-Javadoc)
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@Override
			public void handleMessage (Message msg) 
			{
				int nombre_aleatoire = 0;
				String ma_nouvelle_image = "";
				int id ;

				switch (msg.what) 
				{
				case 0: // message pour afficher les faces d'un dé à ce moment la 

					// 1 + nextInt(6) gives 1..6, which matches the drawables de_1 to de_6.
					nombre_aleatoire = 1 + random.nextInt(6 );

					ma_nouvelle_image = "de_" + nombre_aleatoire;

					id = getResources( ).getIdentifier(ma_nouvelle_image, "drawable", getPackageName( ));

					((ImageView)findViewById( R.id.imageView1) ).setImageResource(  id );

					nombre_aleatoire = 1 + random.nextInt(6 );

					ma_nouvelle_image = "de_" + nombre_aleatoire;

					id = getResources( ).getIdentifier(ma_nouvelle_image, "drawable", getPackageName( ));

					((ImageView)findViewById( R.id.imageView2) ).setImageResource(  id );

					break;
				case 1: // message pour afficher le résultat une fois que les dés ont cessés de rouler
					// The final dice are drawn fresh here; the faces shown during the animation
					// play no part in the result.
					des1 = 1 + random.nextInt(6 );			
					des2 = 1 + random.nextInt(6 );

					// Chance stops at 0 and never goes negative.
					if( maChance > 0)
						--maChance;

					String textMaChance = getString( R.string.textMaChance ) + " " + maChance;

					((TextView)findViewById(R.id.nomTxt1)).setText(textMaChance);

					// The counter is raised before afficheResultat reads it, so the first roll is
					// seen as attempt 1.
					numTentative++;

					afficheResultat( );
					findViewById(R.id.btnChance).setOnClickListener(ChanceTrois.this);

					break;
				}
			}
		};	

		// The worker waits 1 s, then shows ten frames 200 ms apart, so the result appears about 3
		// s after the click.
		Thread thread1 = new Thread(){
			public void run()
			{
				try{
					sleep( 1000);
					for( int count = 0; count < 10; ++count)
					{

						handler.sendEmptyMessage( 0 );

						sleep( 200);

					}
				}catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The result message is sent even if the sleep is interrupted, so every roll ends
				// with a result.
				handler.sendEmptyMessage( 1 );

			}

		};

		thread1.start();

	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		if( R.id.btnChance == v.getId())
		{
			// One roll at a time: the button answers again once the result is shown.
			v.setOnClickListener(null);
			tenteChance( );
		}
		else  if( R.id.nomTxt1 == v.getId())
		{
			// liens entries must be numeric strings, or parseInt throws NumberFormatException.
			numPage = 	2;

			Intent intent =new Intent( );
			intent.putExtra("numPage", Integer.parseInt( page.liens.get( numPage) ) ) ;
			setResult(RESULT_OK, intent);
			finish();
		}
		else  if( R.id.nomResult == v.getId())
		{
			// Retourner le numéro de page

			Intent intent =new Intent( );
			// numPage stays 0 until afficheResultat sets it from a link.
			intent.putExtra("numPage", numPage  ) ;
			intent.putExtra("chance", maChance  ) ;
			setResult(RESULT_OK, intent);
			finish();
		}
		else  if( R.id.nomTxt == v.getId())
		{
			// Retourner le numéro de page

			numPage = page.numero + 1;

			Intent intent =new Intent( );
			intent.putExtra("numPage", numPage  ) ;
			setResult(RESULT_OK, intent);
			finish();
		} 	
	
	
		
	}


	private Handler handler;


	/**
	 * Affiche le résultat du tir du dès sous forme de points pour les dés ainsi qu'un toast indiquant l'état de la chance
	 */
	private void afficheResultat( )
	{
		int id = 0;
		String main_image = "de_" + des1;

		id = getResources( ).getIdentifier(main_image, "drawable", getPackageName( ));

		((ImageView)findViewById( R.id.imageView1) ).setImageResource(  id );

		main_image = "de_" + des2;	
		final int res = des1 + des2;


		id = getResources( ).getIdentifier(main_image, "drawable", getPackageName( ));

		((ImageView)findViewById( R.id.imageView2) ).setImageResource(  id );

		// Prévenir et afficher
		final String message = getString( R.string.textChanceRes) + " " + res; 

		String textRes1 ;
		String textRes2 ;
		// Example: chance 8 becomes 7 on the roll, so a total of 6 succeeds and a total of 7
		// fails.
		if( res  < maChance )
		{
			textRes1 = message + " " + getString( R.string.textChanceux);
			
			Toast toast = Toast.makeText(this, textRes1, Toast.LENGTH_SHORT);
			toast.show( );
			
			// Au-delà de deux tentatives, la réussite mène à la page du premier lien
			if( numTentative > 2 )
			{
				textRes2 = "<font color=\"#0000FF\">" + getString( R.string.textChanceux) + "</font>";
				((TextView)findViewById(R.id.nomResult)).setText(Html.fromHtml(textRes2));
				findViewById(R.id.btnChance). setVisibility(View.INVISIBLE);
				numPage = Integer.parseInt( page.liens.get( 0));
				findViewById(R.id.nomResult).setOnClickListener(this);
			}
			else 
			{
				// Within the first two attempts, a success leaves the button visible and numPage
				// unchanged, so the player rolls again.
				textRes2 = " "+ getString( R.string.textChanceux) + " test: " + numTentative;
				((TextView)findViewById(R.id.nomResult)).setText(Html.fromHtml(textRes2));
	
			}
		}
		else
		{
			textRes1 = message + " " + getString( R.string.textMalChanceux);
			Toast toast = Toast.makeText(this, textRes1 , Toast.LENGTH_SHORT);
			toast.show( );
			
			// Pas de chance : le résultat mène à la page du second lien
			textRes2 = "<font color=\"#0000FF\">" + getString(  R.string.textMalChanceux) + "</font>";
			
			findViewById(R.id.btnChance). setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.nomResult)).setText(Html.fromHtml(textRes2));
			findViewById(R.id.nomResult).setOnClickListener(this);
			
			// A failure ends the test: the button is hidden and the result text leads to the
			// second link.
			numPage = Integer.parseInt( page.liens.get(1));
		}


	}

}
