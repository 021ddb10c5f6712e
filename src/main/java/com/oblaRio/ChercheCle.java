/*
 * Shows the current page's text and the player's endurance, then waits for a typed number. A
 * recognised number picks one of four page numbers to send back to the calling activity. Any other
 * number costs one endurance point, and reaching exactly zero picks page 401. When the page's
 * second link is positive, its text appears as another way out that returns that link's page.
 * Every exit puts "endurance" and "numPage" into the result intent and finishes the activity.
 */
package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.common;

import jsonparser.Page;

public class ChercheCle extends Activity implements View.OnClickListener
{
	private int monEndurance = 0;
	private int numPage = 	0;
	private Page page = null;
	private EditText edit = null;


	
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
			savedInstanceState.putInt( "monEndurance", 		monEndurance );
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
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		common.verifLangue(savedInstanceState, this);

		setTheme(R.style.MTCORSVA);

		setContentView(R.layout.cherchecle);

		if (getIntent().getExtras() != null){
			monEndurance = getIntent().getExtras().getInt("endurance");
			page = getIntent().getExtras().getParcelable("page");
		}

		// A saved endurance replaces the intent value, so wrong guesses made before a restart
		// still count.
		if( savedInstanceState != null )
		{
			monEndurance = savedInstanceState.getInt("monEndurance");
		}
	
		// The page text is the string resource named "texte" plus the page number; page 42, for
		// example, reads texte42.
		String resource = "texte" + page.numero;
		int res_id = getResources( ).getIdentifier(resource, "string", getPackageName( ));
		
		((TextView)findViewById(R.id.nomTxt)).setText(Html.fromHtml( getResources( ).getString(res_id) ));
		Typeface police = Typeface.createFromAsset(getAssets(), "MTCORSVA.TTF");

		(	(TextView)findViewById(R.id.nomTxt)).setTypeface(police);
		(	(TextView)findViewById(R.id.nomTxt1)).setTypeface(police);
		(	(TextView)findViewById(R.id.nomTxt2)).setTypeface(police);
		(	(TextView)findViewById(R.id.nomTxt3)).setTypeface(police);

		(	(Button)findViewById(R.id.btnRetour)).setTypeface(police);
	

		edit = (EditText)findViewById( R.id.moneditText );

			findViewById(R.id.btnRetour).setOnClickListener(this);
		
			// The second link is parsed as an integer, and only a value above zero shows and
			// enables the alternate exit.
			if(  Integer.parseInt( page.liens.get(1) )  > 0 )
			{
				((TextView)findViewById(R.id.nomTxt3)).setText( "\n\n" + Html.fromHtml( page.textes.get(1)) + "\n" );
		
			findViewById(R.id.nomTxt3).setOnClickListener(this );
			}
		
		((TextView)findViewById(R.id.nomTxt1)).setText( getString(R.string.textMonEndurance) + " " + monEndurance + "\n" );
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{ 
	
		if ( R.id.btnRetour ==v.getId())
		{
			int cle;
			try {
				// Empty or non-numeric input leaves both endurance and the chosen page unchanged.
				cle = Integer.parseInt( edit.getText( ).toString( )  );
			} catch (NumberFormatException e) {
				// saisie vide ou non numérique : rien à faire
				return;
			}
					switch ( cle )
					{
					// Several numbers lead to the same page; typing 192 or 321, for example, both
					// give 169.
					case 312:case 192: case 169: case 321: 
	
						numPage = 169;							
						
						break;
					case 231: case 276: case 288: case 219: case 182:case 335: case 347:
						
						numPage = 182;
						
						break;
						
					case 174: case 186: case 233: case 198: case 245:case 290: case 302:
						
						numPage = 198;
						break;
						
					case  387:	case  200:
						numPage = 387;
						break;
					default :
					
						Toast toast = Toast.makeText(this, cle + getString(R.string.textCleComb), Toast.LENGTH_LONG);
						toast.show( );
						
					// Each unknown number costs one point, and page 401 is chosen only when the
					// count lands exactly on zero.
					monEndurance--;
					
					((TextView)findViewById(R.id.nomTxt1)).setText(getString( R.string.textMonEndurance) + " " 
									+ monEndurance + "\n");
					
					if ( monEndurance == 0 )
						numPage = 401;
			}
			
			// After a wrong guess that leaves endurance above zero, numPage is still 0, so the
			// activity stays open for another try.
			if( numPage != 0 )
			{
				
				Intent intent =new Intent( );
				intent.putExtra("endurance", monEndurance );
				intent.putExtra("numPage", numPage );

				setResult(RESULT_OK, intent);
				finish();
		}
		
		}
		else if( R.id.nomTxt3 ==v.getId())
		{
			
			// Returns the second link's page together with the current endurance.
			numPage = Integer.parseInt( page.liens.get(1));
				// Retourner le numéro de page
				Intent intent =new Intent( );
				intent.putExtra("endurance", monEndurance );
				intent.putExtra("numPage", numPage );

				setResult(RESULT_OK, intent);
				finish();
		}
			
	}


}
