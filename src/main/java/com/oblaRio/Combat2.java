/*
 * Runs a dice combat screen against one of six opponents. The first button press spins a die to
 * pick the opponent (choixAdversaire, then handler messages 3 and 4). After that, each round runs
 * the same way: worker threads animate the dice through the handler, then the opponent's roll
 * (message 0, afficheAdversaire) and the player's roll (message 1) are resolved on the UI thread.
 * The loser of each exchange loses 2 endurance, never going below 0. Once either endurance reaches
 * 0, the button ends the combat: a win shows the previous page's choices as links, and a loss
 * returns page 401 through setResult.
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

public class Combat2 extends Activity implements View.OnClickListener {

	/**
	 * One row per opponent: 1-based number, string resource name, attack bonus added to the
	 * opponent's two dice (column 2), and starting endurance (column 3).
	 */
	private final  String combat[][]={{"1","textLutin","5","3"},
			{"2","textFarfadet","6","3"},
			{"3","textDiable","6","4"},
			{"4","textGRat","5","4"},
			{"5","textSquel","6","5"},
			{"6","textTroll","8","4"}};
	
	/**
	 * -1 means no opponent has been chosen yet; otherwise it is a row index into combat, from 0 to
	 * 5.
	 */
	private int numCombat=-1;
	
	/**
	 * monEndurance starts at -1 so onCreate can tell a restored value from an unset one. des1 and
	 * des2 stay 0 until the opponent has rolled once.
	 */
	private int monEndurance=-1,monHabilite,enduranceAdversaire=-1,des1=0,des2=0,attaqueAdversaire;
	private final Random random=new Random();
	private Page page=null,pagePrec=null;
	private Thread thread;
	
	// 0: opponent's roll, 1: player's roll, 2: both dice spinning, 3: first die spinning, 4: opponent chosen
	private final Handler handler=new Handler() {
		// The handler is created with the activity on the main thread, so all these view updates
		// run there rather than in the worker threads.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				attaqueAdversaire=0;
				// The opponent's dice are kept in fields so afficheAdversaire can total them and
				// onSaveInstanceState can save them.
				des1=random.nextInt(6)+1;
				des2=random.nextInt(6)+1;
				afficheAdversaire();
				break;
			case 1:
				int a=random.nextInt(6)+1;
				String de="de_"+a;
				// The player's attack is both dice plus habilite. For example, habilite 7 with a 3
				// and a 5 gives 15.
				int attaquePour=a+monHabilite;
				int idd=getResources().getIdentifier(de, "drawable", getPackageName());
				((ImageView) findViewById(R.id.imageView1)).setImageResource(idd);
				a=random.nextInt(6)+1;
				de="de_"+a;
				attaquePour+=a;
				idd=getResources().getIdentifier(de, "drawable", getPackageName());
				((ImageView) findViewById(R.id.imageView2)).setImageResource(idd);
				String s=getString(R.string.textResVotreAttaque,attaquePour);
				// The lower total loses the exchange. Equal totals fall through to the dodge
				// message and leave both endurances unchanged.
				if(attaquePour<attaqueAdversaire){
					s+="\n"+getString(R.string.textAttaquePerdu);
					// Subtracting 2 but never going below 0 keeps the end-of-combat checks (== 0)
					// reachable. For example, 3 becomes 1 and 1 becomes 0.
					if(monEndurance>1)
						monEndurance-=2;
					else
						monEndurance=0;
					((TextView) findViewById(R.id.txtCombatVotre)).setText(getString(R.string.textVous)+
							"\n"+getString(R.string.textHabilite)+" "+
							monHabilite+" "+
							getString(R.string.textEndurance)+" "+
							monEndurance);
				}
				else if(attaquePour>attaqueAdversaire){
					s+="\n"+getString(R.string.textAttaqueGagne);
					if(enduranceAdversaire>1)
						enduranceAdversaire-=2;
					else
						enduranceAdversaire=0;
					// Rebuilds the opponent line with the reduced endurance.
					String ligne=common.getMyResources(combat[numCombat][1],Combat2.this)+enduranceAdversaire+"\n";	
					((TextView) findViewById(R.id.nomTxt1)).setText(ligne);
				}
				else
					s+="\n"+getString(R.string.textEsquive);
				
				Toast.makeText(Combat2.this, s, Toast.LENGTH_SHORT).show();
				
				// Starts the opponent's next roll. attaque(0) instead shows the result and stops
				// if either endurance is now 0.
				attaque(0);
				break;	
			case 2:
				int x=random.nextInt(6)+1;
				de="de_"+x;
				idd=getResources().getIdentifier(de, "drawable", getPackageName());
				((ImageView) findViewById(R.id.imageView1)).setImageResource(idd);
				x=random.nextInt(6)+1;
				de="de_"+x;
				idd=getResources().getIdentifier(de, "drawable", getPackageName());
				((ImageView) findViewById(R.id.imageView2)).setImageResource(idd);
				break;
			case 3:
				x=random.nextInt(6)+1;
				de="de_"+x;
				idd=getResources().getIdentifier(de, "drawable", getPackageName());
				((ImageView) findViewById(R.id.imageView1)).setImageResource(idd);
				break;
			case 4:
				// nextInt(6) yields 0 to 5, which is used directly as the combat row index. The
				// toast shows it 1-based.
				x=random.nextInt(6);
				de="de_"+x+"1";
				idd=getResources().getIdentifier(de, "drawable", getPackageName());
				((ImageView) findViewById(R.id.imageView1)).setImageResource(idd);
				numCombat=x;
				Toast.makeText(Combat2.this, getString(R.string.textJeuResVous)+" "+(numCombat+1), Toast.LENGTH_SHORT).show();
				// The opponent's endurance starts from column 3 of the chosen row.
				enduranceAdversaire=Integer.parseInt(combat[numCombat][3]);
				String ligne=common.getMyResources(combat[numCombat][1],Combat2.this)+combat[numCombat][3]+"\n";
				((TextView) findViewById(R.id.nomTxt1)).setText(ligne);
				findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
				// The first opponent roll follows immediately, so the player attacks second in
				// every round.
				attaque(0);
				break;
			}
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// monHabilite is not saved because onCreate reads it from the intent again each time.
		super.onSaveInstanceState(outState);
		outState.putInt("endurance",monEndurance);
		outState.putInt("numCombat",numCombat);
		outState.putInt("enduranceadv", enduranceAdversaire);
		outState.putInt("des1", des1);
		outState.putInt("des2", des2);
	}
	
	@Override
	protected void onPause() {			
		super.onPause();		
		MusicManager.pause();	
	}	

	@Override
	protected void onResume() {		
		super.onResume();		    
		MusicManager.start(Cte.MUSIQUE_COMBAT);	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		common.verifLangue(savedInstanceState, this);	
		setTheme(R.style.MTCORSVA);
		setContentView(R.layout.combat2);
		
		if (savedInstanceState != null) {
			monEndurance=savedInstanceState.getInt("endurance");
			numCombat=savedInstanceState.getInt("numCombat");
			enduranceAdversaire=savedInstanceState.getInt("enduranceadv");
			des1=savedInstanceState.getInt("des1");
			des2=savedInstanceState.getInt("des2");
		}
		
		if(getIntent().getExtras()!=null){
			monHabilite=getIntent().getExtras().getInt("habilite");
			// The intent endurance is used only when nothing was restored, so a saved mid-combat
			// value is not overwritten.
			if(monEndurance==-1)
				monEndurance=getIntent().getExtras().getInt("endurance");
			page=getIntent().getExtras().getParcelable("page");
			pagePrec=getIntent().getExtras().getParcelable("pagePrec");
		}
		Typeface tf=Typeface.createFromAsset(getAssets(), "MTCORSVA.TTF");
		((TextView) findViewById(R.id.nomTxt)).setTypeface(tf);
		((TextView) findViewById(R.id.nomTxt1)).setTypeface(tf);
		((TextView) findViewById(R.id.nomTxt2)).setTypeface(tf);
		((TextView) findViewById(R.id.nomTxt3)).setTypeface(tf);
		((TextView) findViewById(R.id.nomTxt4)).setTypeface(tf);
		((TextView) findViewById(R.id.txtCombatVotre)).setTypeface(tf);
		((TextView) findViewById(R.id.txtCombatAttaqueAdversaire)).setTypeface(tf);
		((Button) findViewById(R.id.btnCombat)).setTypeface(tf);
		
		// Looks up the string resource named after the page number (numero 12 gives "texte12") and
		// renders it as HTML.
		String s="texte"+page.numero;
		int idd=getResources().getIdentifier(s, "string", getPackageName());
		((TextView) findViewById(R.id.nomTxt)).setText(Html.fromHtml(getResources().getString(idd)));
		
		// Before an opponent is chosen, every opponent is listed with its starting endurance, and
		// the dice images stay hidden until choixAdversaire shows them.
		if(numCombat==-1){
			StringBuilder liste=new StringBuilder();
			for(int i=0;i<combat.length;i++)
				liste.append((i+1)+" : " +common.getMyResources(combat[i][1],Combat2.this)+combat[i][3]+"\n");
			((TextView) findViewById(R.id.nomTxt1)).setText(liste.toString());
			findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
			findViewById(R.id.imageView2).setVisibility(View.INVISIBLE);
		}else{
			String liste=common.getMyResources(combat[numCombat][1],Combat2.this)+enduranceAdversaire+"\n";
			((TextView) findViewById(R.id.btnCombat)).setText(getString(R.string.textLancerAttaque));
			((TextView) findViewById(R.id.nomTxt1)).setText(liste);
			findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
		}
		     
		((TextView) findViewById(R.id.txtCombatVotre)).setText(getString(R.string.textVous)+
												  			        "\n"+getString(R.string.textHabilite)+" "+
												  			        monHabilite+" "+
												  			       getString(R.string.textEndurance)+" "+
												  			       monEndurance);

		findViewById(R.id.btnCombat).setOnClickListener(this);
		// Nonzero dice mean the opponent had already rolled before a recreation. Redrawing
		// restores the opponent's attack total and makes the button visible again.
		if(des1!=0&&des2!=0)
			afficheAdversaire();
	}
	

	/**
	 * Pass 0 to animate and then resolve the opponent's roll, or 1 for the player's roll. Only the
	 * opponent path checks first for a finished combat, and returns without starting a thread if
	 * there is one.
	 */
	private void attaque(final int monattaque){
		if(monattaque==0){
			if(monEndurance==0||enduranceAdversaire==0){
				if(monEndurance==0)
					((TextView)findViewById(R.id.txtCombatAttaqueAdversaire)).setText(getString(R.string.textPerdu));
				else
					((TextView)findViewById(R.id.txtCombatAttaqueAdversaire)).setText(getString(R.string.textGagne));
				
				((Button)findViewById(R.id.btnCombat)).setText(getString(R.string.textFinCombat));
				findViewById(R.id.btnCombat).setVisibility(View.VISIBLE);
				return;
			}
		}
		
		// The animation waits 1 s, then sends ten spin messages 200 ms apart (about 3 s in total)
		// before the result message.
		thread=new Thread(){
			public void run() {
				try {
					Thread.sleep(1000);
					for(int i=0;i<10;i++){
						handler.sendEmptyMessage(2);
						Thread.sleep(200);
					}
				} catch (InterruptedException e) {	e.printStackTrace();	}
				if(monattaque==0)
					handler.sendEmptyMessage(0);
				else
					handler.sendEmptyMessage(1);
			}
		};
		thread.start();
		((TextView)findViewById(R.id.txtCombatAttaqueAdversaire)).setText("");
	}
	
	
	/**
	 * Animates only the first die for the same 1 s + 10 × 200 ms. Message 4 then fixes the
	 * opponent and starts the first round.
	 */
	private void choixAdversaire(){
		thread=new Thread(){
			public void run() {
				try {
					Thread.sleep(1000);
					for(int i=0;i<10;i++){
						handler.sendEmptyMessage(3);
						Thread.sleep(200);
					}
				} catch (InterruptedException e) {e.printStackTrace();}
				handler.sendEmptyMessage(4);
			}
		};
		thread.start();
	}
	

	@Override
	public void onClick(View v) {
		// The button is hidden for every click so it cannot be pressed mid-animation.
		// afficheAdversaire, or the end branch of attaque, shows it again.
		findViewById(R.id.btnCombat).setVisibility(View.INVISIBLE);
		switch (v.getId()) {
		case R.id.btnCombat:
			if(numCombat!=-1){
				// With an endurance at 0, the button reads as end-of-combat. The opponent at 0
				// means a win, and otherwise the player lost.
				if(monEndurance==0||enduranceAdversaire==0){
					if(enduranceAdversaire==0){
						// Entry i goes to view nomTxt(i+1), so entry 1 fills nomTxt2. Entry 0 is
						// skipped.
						for(int i=1;i<pagePrec.textes.size();i++){
							String s="nomTxt"+(i+1);
							int idd=getResources().getIdentifier(s, "id", getPackageName());
							// Underlined choices are shown blue and made clickable; others are
							// greyed out and unclickable.
							if(pagePrec.textes.get(i).contains("<u>")){
								((TextView) findViewById(idd)).setTextColor(getResources().getColor(R.color.bleu_color));
								findViewById(idd).setOnClickListener(this);
							}
							else{
								findViewById(idd).setOnClickListener(null);
								((TextView) findViewById(idd)).setTextColor(getResources().getColor(R.color.gris_clair_color));
							}
							((TextView) findViewById(idd)).setText(Html.fromHtml(pagePrec.textes.get(i))+"\n");
							// A nonzero link target makes the text clickable even when it is not
							// underlined.
							if(Integer.parseInt(pagePrec.liens.get(i))!=0)
								findViewById(idd).setOnClickListener(this);
						}
					}else{
						// After a loss, the caller receives page number 401 along with the current
						// stats.
						Intent intent = new Intent();
						intent.putExtra("habilete",monHabilite);
						intent.putExtra("endurance",monEndurance);
						intent.putExtra("numPage",401);
						setResult(RESULT_OK, intent);
						finish();
					}
				}else
					attaque(1);				
			}else{
				findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
				choixAdversaire();
				((TextView) findViewById(R.id.btnCombat)).setText(getString(R.string.textLancerAttaque));
			}
			break;
		// Each choice view returns the link at the same index the loop used to fill it: nomTxt2
		// returns liens.get(1).
		case R.id.nomTxt2:
			Intent intent = new Intent();
			intent.putExtra("habilete",monHabilite);
			intent.putExtra("endurance",monEndurance);
			intent.putExtra("numPage",Integer.parseInt(pagePrec.liens.get(1)));
			setResult(RESULT_OK, intent);
			finish();
		break;
		case R.id.nomTxt3:
			intent = new Intent();
			intent.putExtra("habilete",monHabilite);
			intent.putExtra("endurance",monEndurance);
			intent.putExtra("numPage",Integer.parseInt(pagePrec.liens.get(2)));
			setResult(RESULT_OK, intent);
			finish();
		break;

		case R.id.nomTxt4:
			intent = new Intent();
			intent.putExtra("habilete",monHabilite);
			intent.putExtra("endurance",monEndurance);
			intent.putExtra("numPage",Integer.parseInt(pagePrec.liens.get(3)));
			setResult(RESULT_OK, intent);
			finish();
		break;

		// Returns the stats without a numPage extra.
		case R.id.txtFuite:
			intent = new Intent();
			intent.putExtra("habilete",monHabilite);
			intent.putExtra("endurance",monEndurance);
			setResult(RESULT_OK, intent);
			finish();
		break;
		}

	}

	/**
	 * The opponent's attack is both stored dice plus the row's bonus. For example, a 4 and a 2
	 * against row 3 (bonus 5) gives 11.
	 */
	private void afficheAdversaire(){
		String de="de_"+des1;
		int idd=getResources().getIdentifier(de, "drawable", getPackageName());
		((ImageView) findViewById(R.id.imageView1)).setImageResource(idd);
		String de2="de_"+des2;
		attaqueAdversaire=des1+des2+Integer.parseInt(combat[numCombat][2]);
		idd=getResources().getIdentifier(de2, "drawable", getPackageName());
		((ImageView) findViewById(R.id.imageView2)).setImageResource(idd);
		((TextView)findViewById(R.id.txtCombatAttaqueAdversaire)).
		setText(getString(R.string.textResAttaque,attaqueAdversaire));
		// Showing the button here lets the player roll next, or end the combat if the check below
		// finds an endurance at 0.
		findViewById(R.id.btnCombat).setVisibility(View.VISIBLE);
		if(monEndurance==0||enduranceAdversaire==0){
			if(monEndurance==0)
				((TextView)findViewById(R.id.txtCombatAttaqueAdversaire)).setText(getString(R.string.textPerdu));
			else
				((TextView)findViewById(R.id.txtCombatAttaqueAdversaire)).setText(getString(R.string.textGagne));
			
			((Button)findViewById(R.id.btnCombat)).setText(getString(R.string.textFinCombat));
		}
	}
	

	
}
