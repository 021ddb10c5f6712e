/*
 * Shop screen where the player spends gold pieces on swords, potions and provisions, and earns one
 * piece per watched rewarded video. The piece count and a content string arrive as intent extras,
 * and saved-state values override them. From these, raffraichirListe builds two parallel lists:
 * display labels in listeEquipement and Row records in listeTxt. Each purchase lowers nbPieces and
 * appends the Row's action to the comma-separated actions string. The return button hands nbPieces
 * and actions back as the activity result.
 */
package com.oblaRio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

import java.util.ArrayList;

public class Boutique extends Activity implements View.OnClickListener{

	 /**
	  * -1 means no count was supplied; it is replaced only from extras or saved state.
	  */
	 private int  nbPieces =-1;
	 private ListView list ;
	 private final ArrayList<String> listeEquipement = new ArrayList<String>() ;
	 /**
	  * Kept index-aligned with listeEquipement. Every add or remove must touch both lists, because
	  * clicks read listeTxt at the clicked list position.
	  */
	 private final ArrayList<Row> listeTxt = new ArrayList<Row>() ;
	 /**
	  * Grows by one action and a comma per purchase, e.g. "PotionH,+2R,". raffraichirListe also
	  * reads it to stop offering items already bought.
	  */
	 private String actions = "";
     private String contenu ="";


	private RewardedAd mRewardAd;
    private AdRequest adRequest;

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
	  savedInstanceState.putInt("nbPieces", nbPieces);
	  savedInstanceState.putString("contenu", contenu);
	  savedInstanceState.putString("actions", actions);
  }

     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         // The stored language is applied only when the activity is recreated from saved state.
         common.verifLangue(savedInstanceState, this);
		 setTheme(R.style.MTCORSVA);
		 setContentView(R.layout.boutique);


		  if (getIntent().getExtras() != null) {
			  nbPieces = getIntent().getExtras().getInt("nbPieces");
			  contenu = getIntent().getExtras().getString("contenu");
		  }

         preparationReward();


         // Read after the extras, so the saved values win and a rotation keeps the gold already
         // spent.
         if(savedInstanceState != null) {
			 nbPieces = savedInstanceState.getInt("nbPieces");
			 contenu = savedInstanceState.getString("contenu");
			 actions = savedInstanceState.getString("actions");
		 }

         raffraichirListe();

		 affichageMenu();

		  Typeface police = Typeface.createFromAsset(getAssets(),"MTCORSVA.TTF");
		 TextView txt = (TextView)findViewById(R.id.txtnbPieces);
		 txt.setTypeface(police);


		 TextView  btn = (TextView)findViewById(R.id.btnVideo);
		 btn.setTypeface(police);
		  btn = (TextView)findViewById(R.id.btnRetour);
		 btn.setTypeface(police);

		 findViewById(R.id.btnRetour).setOnClickListener(this);
		 findViewById(R.id.btnVideo).setOnClickListener(this);

		 // The video button stays disabled until the ad load callback enables it.
		 findViewById(R.id.btnVideo).setEnabled(false);


		  // The adapter wraps listeEquipement, which raffraichirListe has already filled.
		  list = (ListView)findViewById(R.id.listViewEquip);
		  list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listeEquipement));
		  list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView<?> adapter, View view, final int Position,
									  long arg3) {
				  AlertDialog.Builder ad = new AlertDialog.Builder(Boutique.this);
					  // Both texts come from resource names: the Row key gives the title, and the
					  // key plus "Aide" gives the help text, e.g. "textPotionH1Aide".
					  String msg = common.getMyResources(listeTxt.get(Position).getEquipement()+"Aide",Boutique.this);
					  ad.setTitle(common.getMyResources(listeTxt.get(Position).getEquipement(),Boutique.this));
					  // An item the player cannot afford gets only a message and the No button.
					  // For example, price 10 with 7 pieces shows the not-enough-gold text.
					  // Otherwise a Yes button makes the purchase.
					  if(listeTxt.get(Position).getPrix()>nbPieces){
						  ad.setMessage(msg+getString(R.string.txtPasOr )+" !");
					  }else{
						  ad.setMessage(msg+getString(R.string.textEtreSur )+" "+getString(R.string.textAcheter )+" ?");
						  ad.setPositiveButton(getString(R.string.textOui), new DialogInterface.OnClickListener() {
							  @Override
							  public void onClick(DialogInterface arg0, int arg1) {
								  // For example, 20 pieces buying the magic sword at 20 leaves 0
								  // and appends "Epee Magique," to actions.
								  nbPieces = nbPieces - listeTxt.get(Position).getPrix();
								  actions = actions + listeTxt.get(Position).getAction()+ ",";
								  //une potion achetée est retirée de la liste
                                  if(listeTxt.get(Position).getEquipement().contains("textPotion")){
									  listeEquipement.remove(Position);
									  listeTxt.remove(Position);
                                  }else{
	                                  // After the light sword is bought, the magic sword entry is
	                                  // replaced by one costing 10. This is the same price
	                                  // raffraichirListe uses when the light sword is already
	                                  // owned.
	                                  if(listeTxt.get(Position).getEquipement().contains("textEpeeLeg")){//quand on achete la legére on modifie la magique
	                                  	listeEquipement.remove(Position);
										  listeTxt.remove(Position);
										  for(int i=0;i<list.getAdapter().getCount();i++){

										  	if(listeTxt.get(i).getEquipement().contains("textEpeeMagic") ){
												listeEquipement.set(i,common.getMyResources("textEpeeMagic",Boutique.this) +  " : 10 " +getString(R.string.textOr ));
	      	 						  	    listeTxt.set(i, new Row("textEpeeMagic","Epee Magique",10));
												// Setting i to the count ends the loop after the
												// first match.
												i = list.getAdapter().getCount();
										    }

									  	}
                                  	}else{//quand on achete la magique on retire la légère
		                                  // Buying the magic sword also removes the light sword
		                                  // entry.
		                                  if( listeTxt.get(Position).getEquipement().contains("textEpeeMagic") ){
			                                  listeEquipement.remove(Position);
			                                  listeTxt.remove(Position);
			                                  for(int i=0;i<list.getAdapter().getCount();i++){

				                                  if(listeTxt.get(i).getEquipement().contains("textEpeeLeg") ){
					                                  listeEquipement.remove(i);
					                                  listeTxt.remove(i);
					                                  i = list.getAdapter().getCount();
				                                  }

			                                  }
		                                  }
	                                  }
                                  }

								  String txt = getString(R.string.textJeuAvoir )+" "+nbPieces +" "+getString(R.string.textOr )+"\n";
								  TextView txt3 = (TextView)findViewById(R.id.txtnbPieces);
								  txt3.setText(txt);
								  // A fresh adapter over the changed list makes the ListView show
								  // the removed and relabelled entries.
								  list.setAdapter(new ArrayAdapter<String>(Boutique.this, android.R.layout.simple_list_item_1, listeEquipement));

							  }
						  });

					  }

					  ad.setNegativeButton(getString(R.string.textNon ),null);
					  ad.show();
				  }


		  });


         }

	private void preparationReward(){

		 // The user id is set for server-side verification. One AdRequest is built and reused by
		 // every loadAd call.
		 mRewardAd = new RewardedAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		 ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
				 .setUserId("userId")
				 .build();

		 mRewardAd.setServerSideVerificationOptions(options);

         adRequest = new AdRequest.Builder().build();

		 loadAd();

	 }

	/**
	 * Only a successful load enables the video button; a failed load leaves it disabled.
	 */
	private void loadAd(){

         RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
             @Override
             public void onRewardedAdLoaded() {
                 // Ad successfully loaded.
                 findViewById(R.id.btnVideo).setEnabled(true);
             }
             @Override
             public void onRewardedAdFailedToLoad(LoadAdError adError) {
                 // Ad failed to load.
                 super.onRewardedAdFailedToLoad(adError);
             }
         };

         mRewardAd.loadAd(adRequest, adLoadCallback);


	 }

	/**
	 * The button is disabled before showing. Closing the ad starts the next load, which enables it
	 * again.
	 */
	private void afficherReward(){
		Log.e("rewarded:"," show");

		findViewById(R.id.btnVideo).setEnabled(false);

		RewardedAdCallback adCallback = new RewardedAdCallback() {
			@Override
			public void onRewardedAdClosed() {
				Log.e("VideoAdClosed","");
				loadAd();
			}

			@Override
			public void onUserEarnedReward(RewardItem rewardItem) {
				// User earned reward.
				String txt = getString(R.string.textBoutiqueGain);
				Toast.makeText(Boutique.this, txt, Toast.LENGTH_SHORT).show();
				Log.e("onRewarded","");
				// Each reward adds one piece and rewrites the gold label in the same format used
				// elsewhere.
				nbPieces = nbPieces+1;
				String txt2 = getString(R.string.textJeuAvoir )+" "+nbPieces +" "+getString(R.string.textOr )+"\n";
				TextView txt3 = (TextView)findViewById(R.id.txtnbPieces);
				txt3.setText(txt2);
			}

		};
		mRewardAd.show(this, adCallback);
	}

	private void affichageMenu(){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("Note");
		ad.setMessage(getString(R.string.txtBoutique));
		ad.setPositiveButton("OK",null);
		ad.show();
	}
      /**
       * Sets RESULT_OK with the remaining pieces and the comma-separated actions, then finishes.
       */
      private void sortie(){
		  Log.e("Sortie : action=" ,actions);
		  Intent intent = new Intent();
		  intent.putExtra("nbPieces", nbPieces);
		  intent.putExtra("actions", actions);
		  this.setResult(RESULT_OK, intent);
		  finish();
	  }

	  private void raffraichirListe() {
		  // With 12 pieces, the label is the textJeuAvoir text, then " 12 ", then the gold word.
		  String str = getString(R.string.textJeuAvoir )+" "+nbPieces +" "+getString(R.string.textOr )+"\n";
		  TextView txt = (TextView)findViewById(R.id.txtnbPieces);
		  txt.setText(str);

		  // If the magic sword is already in contenu or actions, no sword is offered. If neither
		  // sword is owned, magic costs 20 and light costs 10. If only the light sword is owned,
		  // magic costs 10.
		  if(!(contenu.contains("textEpeeMagic")||this.actions.contains("Epee Magique"))){
			  if(!(contenu.contains("textEpeeLeg")||this.actions.contains("Epee Legere"))) {
                  Row ligne = new Row("textEpeeMagic","Epee Magique",20);
				  listeEquipement.add(common.getMyResources("textEpeeMagic",this)+" : 20 "+getString(R.string.textOr ) );
                  listeTxt.add(ligne);
                  ligne = new Row("textEpeeLeg","Epee Legere",10);
				  listeEquipement.add(common.getMyResources("textEpeeLeg",this)+" : 10 "+getString(R.string.textOr ) );
				  listeTxt.add(ligne);
              }else{//épée légère déjà possédée : la magique coûte 10
				  Row ligne = new Row("textEpeeMagic","Epee Magique",10);
				  listeEquipement.add(common.getMyResources("textEpeeMagic",this)+" : 10 "+getString(R.string.textOr ) );
				  listeTxt.add(ligne);
              }

		  }
		  // Each potion is offered only if its name appears in neither contenu nor actions. The
		  // checks are substring matches.
		  if(!(contenu.contains("PotionH")|| actions.contains("PotionH"))){
			  Row ligne = new Row("textPotionH1","PotionH",3);
			  listeEquipement.add(common.getMyResources("textPotionH1",this)+" : 3 "+getString(R.string.textOr ) );
			  listeTxt.add(ligne);
		  }
		  if(!(contenu.contains("PotionE")|| actions.contains("PotionE"))){
			  Row ligne = new Row("textPotionE1","PotionE",3);
			  listeEquipement.add(common.getMyResources("textPotionE1",this)+" : 3 "+getString(R.string.textOr ) );
			  listeTxt.add(ligne);
		  }
		  if(!(contenu.contains("PotionC")|| actions.contains("PotionC"))){
			  Row ligne = new Row("textPotionCC1","PotionC",3);
			  listeEquipement.add(common.getMyResources("textPotionCC1",this)+" : 3 "+getString(R.string.textOr ) );
			  listeTxt.add(ligne);
		  }

         // Provisions are added on every call, with no check on earlier purchases.
         Row ligne = new Row("txtProvision","+2R",4);
         listeEquipement.add(common.getMyResources("txtProvision",this)+" : 4 "+getString(R.string.textOr) );
         listeTxt.add(ligne);

	  }




  @Override
  public void onClick(View v) {
	  int id = v.getId();

	  if(id == R.id.btnVideo){
		  // The ad is shown only once it has loaded; otherwise the click does nothing.
		  if (mRewardAd.isLoaded()) {
			  afficherReward();
		  }
	  }else if(id == R.id.btnRetour){
		  sortie();
	  }else{
		  // Any other view id logs and then finishes without setting a result.
		  Log.e("Btn Onclick","manquant !!!");
		  finish();
	  }
  }
 }
