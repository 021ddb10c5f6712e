/*
 * Drives the game's start menu: it shows the menu, the rules text and the about page by swapping
 * the activity's content view, and hands the player's choice back to the calling activity as a
 * "numPage" result extra before finishing. A "Continue" extra from the launching intent decides
 * whether continuing is offered and whether a reminder dialog appears. Google Play Games sign-in
 * runs alongside: each resume on the menu tries a silent sign-in, the sign-in button launches the
 * interactive flow whose answer returns through onActivityResult, and successful sign-ins and
 * sign-outs reach onConnected, which updates the player name, the continue button and the sign-in
 * and sign-out bars. Music is paused and restarted with the activity's pause and resume.
 */
package com.oblaRio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.common.common;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * The activity is itself the click listener for the buttons of all three layouts (debut, main,
 * apropos), so onClick dispatches on the view id whichever layout is showing.
 */
public class Debut extends Activity implements View.OnClickListener {

    /**
     * Read once from the launching intent; a positive value enables the continue button and any
     * non-zero value allows the reminder dialog. It stays 0 when the extra is absent.
     */
    private int Continue = 0;
    /**
     * Built lazily by getSignInOptions and then reused, so it is null until that method has run
     * once.
     */
    GoogleSignInOptions signInOptions = null;
    /**
     * Last account passed to onConnected, compared by reference so onAccountChanged runs only when
     * a different account object arrives; reset to null on sign-out.
     */
    GoogleSignInAccount mSignedInAccount = null;

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the MusicManager.start call in onResume, so the music follows the activity's
        // foreground state.
        MusicManager.pause();
    }

    @Override
    protected void onResume() {
        Log.e("onResume"," start");
        super.onResume();
        // Runs on every resume of the start layout, so the sign-in state is checked again after
        // returning from Options or from the sign-in screen. The rules and about layouts have no
        // sign-in views to update.
        if (findViewById(R.id.sign_in_bar) != null)
            signInSilently();
        // Called on every resume, including returns from Options or the sign-in screen.
        MusicManager.start(Cte.MUSIQUE_HISTOIRE); //Musique
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout is inflated, so the strings loaded by affichageDebut come after
        // this call.
        common.verifLangue(savedInstanceState,this);
        setTitle(R.string.title_activity_main);

        // getInt returns 0 when the "Continue" key is missing, which leaves continuing disabled.
        if (this.getIntent().getExtras() != null)
            Continue = this.getIntent().getExtras().getInt("Continue");

        affichageDebut();
    }

    /**
     * Rebuilds the whole start layout, so listeners, fonts and texts are set again each time it
     * runs: at creation, after the rules or about page, and after Options returns.
     */
    private void affichageDebut() {
        setTheme(R.style.MTCORSVA);
        setTitle(R.string.title_activity_main);
        setContentView(R.layout.debut);

        findViewById(R.id.btnRegle).setOnClickListener(this);

        findViewById(R.id.btnNouvellePartie).setOnClickListener(this);
        findViewById(R.id.btnContinuerPartie).setOnClickListener(this);
        findViewById(R.id.btnQuitterPartie).setOnClickListener(this);
        findViewById(R.id.btnOptions).setOnClickListener(this);
        findViewById(R.id.btnApropos).setOnClickListener(this);

        findViewById(R.id.button_sign_in).setOnClickListener(this);
        findViewById(R.id.button_sign_out).setOnClickListener(this);

        Typeface font = Typeface.createFromAsset( getAssets(), "MTCORSVA.TTF" );
        TextView txt = (TextView)findViewById(R.id.textCo);
        txt.setTypeface(font);
        txt = (TextView)findViewById(R.id.textView1);
        txt.setTypeface(font);
        txt = (TextView)findViewById(R.id.textView2);
        txt.setTypeface(font);

        Button btn = (Button)findViewById(R.id.btnRegle);
        btn.setTypeface(font);
        btn = (Button)findViewById(R.id.btnNouvellePartie);
        btn.setTypeface(font);
        btn = (Button)findViewById(R.id.btnContinuerPartie);
        btn.setTypeface(font);
        btn = (Button)findViewById(R.id.btnQuitterPartie);
        btn.setTypeface(font);
        btn = (Button)findViewById(R.id.btnOptions);
        btn.setTypeface(font);
        btn = (Button)findViewById(R.id.btnApropos);
        btn.setTypeface(font);

        // Initial state only; rechercheUsername enables the button once a signed-in player is
        // found and falls back to this same test when signed out.
        findViewById(R.id.btnContinuerPartie).setEnabled(Continue>0);

        TextView texte = (TextView)findViewById(R.id.textView1);
        texte.setText("\n" + getString(R.string.textTitreDemo));

        TextView txtApropos = (TextView)findViewById(R.id.textView2);
        txtApropos.setTypeface(font);
        txtApropos.setMovementMethod(LinkMovementMethod.getInstance());
        txtApropos.setText(Html.fromHtml(getString(R.string.textDebutPres)));


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("afficheContinue",true)&&(Continue!=0)){
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle("Note");
            ad.setMessage(getString(R.string.txtRappelContinue));
            // A null listener just dismisses the dialog and leaves the preference untouched, so
            // the note comes back the next time the menu is built.
            ad.setPositiveButton(getString(R.string.txtPlusTard), null);
            ad.setNegativeButton(getString(R.string.txtJeSais), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    SharedPreferences prefsRep = PreferenceManager.getDefaultSharedPreferences(Debut.this);
                    SharedPreferences.Editor editor = prefsRep.edit();
                    editor.putBoolean("afficheContinue",false);
                    // apply writes in the background; the value is already visible to later reads
                    // in this process.
                    editor.apply();
                }
            }
            ) ;

            ad.show();
        }
    }

    /**
     * Needs the start layout to be current, since it writes to textCo and the continue button.
     * Falls back from display name to player id to a fixed text; for example an empty display name
     * with id "abc" shows "abc ".
     */
    void rechercheUsername(Player joueur){
        String affichage="";

        if(joueur!=null) {
            String displayName;
            if (!joueur.getDisplayName().isEmpty())
                displayName = joueur.getDisplayName();
            else if (!joueur.getPlayerId().isEmpty())
                displayName = joueur.getPlayerId();
            else
                displayName = "Connecté";
             affichage = displayName;
            // A signed-in player can always continue, even when Continue is 0.
            findViewById(R.id.btnContinuerPartie).setEnabled(true);
        }else
            findViewById(R.id.btnContinuerPartie).setEnabled(Continue>0);

        TextView txt;
        txt = (TextView)findViewById(R.id.textCo);
        // A null player leaves affichage empty, so the label shows a single space.
        txt.setText(String.format("%s ", affichage));
        Log.e("rechercheUsername: ",affichage);
   }

    @Override
    public void onClick(View v) {
        // Also the new-game page sent back by btnNouvellePartie; here it only builds the rules
        // resource name, giving "texte403".
        int numPage=403; // par defaut on demarre sur la page 403
        Intent returnIntent = new Intent();
        switch (v.getId()) {

            case R.id.btnRegle:
                setTheme(R.style.MTCORSVA);
                // Replacing the content view removes the menu's sign-in views, which is why
                // onResume checks for sign_in_bar before signing in.
                setContentView(R.layout.main);
                String resName;
                resName = "texte" + numPage;
                int resId = getResources().getIdentifier(resName,"string",getPackageName());
                Typeface font = Typeface.createFromAsset( getAssets(), "MTCORSVA.TTF" );
                TextView txt1 = (TextView)findViewById(R.id.nomTxt);
                txt1.setTypeface(font);
                TextView txt2 = (TextView)findViewById(R.id.nomTxt1);//revenir à la regle du jeu
                txt2.setTypeface(font);
                ((TextView)findViewById(R.id.nomTxt)).setText(Html.fromHtml(getResources().getString(resId)));// si on affiche un texte on peut gérer la scrollview
                ((TextView)findViewById(R.id.nomTxt)).setMovementMethod(new ScrollingMovementMethod());
                ((TextView)findViewById(R.id.nomTxt1)).setText(Html.fromHtml("<br />" + getString(R.string.textBtnRetourOption)));
                ((TextView)findViewById(R.id.nomTxt1)).setTextColor(getResources().getColor(R.color.bleu_color));
                // The back link is routed to this same onClick, where the nomTxt1 case rebuilds
                // the start layout.
                findViewById(R.id.nomTxt1).setOnClickListener(this);
                break;

            case R.id.btnNouvellePartie:
                // The caller reads "numPage": 403 for a new game, 0 to continue and 999 to quit;
                // each case returns RESULT_OK and finishes.
                returnIntent.putExtra("numPage", 403);
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.btnContinuerPartie:
                returnIntent.putExtra("numPage", 0);
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.btnQuitterPartie:
                returnIntent.putExtra("numPage", 999);
                setResult(RESULT_OK, returnIntent);
                finish();
                break;

            case R.id.btnOptions:
                Intent intent = new Intent(this,Options.class);
                // The result is handled in onActivityResult, which rebuilds the menu whatever the
                // result code.
                startActivityForResult(intent, Cte.MODELE_OPTIONS);
                break;

            case R.id.btnApropos:
                affichageApropos();
                break;

            case R.id.nomTxt1:
                affichageDebut();
                break;
            case R.id.btnRetourApropos:
                affichageDebut();
                break;

            case R.id.button_sign_in:
                // start the asynchronous sign in flow
                Log.d("OnClick", "Sign-in button clicked");
                startSignInIntent();
                break;
            case R.id.button_sign_out:
                // sign out.
                SeDecoDialog();
                break;

            default: Log.e("Debut OnClick","Bouton non implemente : "+v.getId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Android delivers this before onResume, so the rebuilt start layout is in place when
        // onResume looks for sign_in_bar.
        switch(requestCode) {
            case Cte.MODELE_OPTIONS:
                affichageDebut();
                break;
            // Request code 1 is the one used by startSignInIntent.
            case 1:
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                if (result.isSuccess()) {
                    onConnected(result.getSignInAccount());
                } else {
                    String message = result.getStatus().getStatusMessage();
                    // Uses a local fallback text when the sign-in status carries no message.
                    if (message == null || message.isEmpty()) {
                        message = getString(R.string.textPbCo);
                    }
                    new AlertDialog.Builder(this).setMessage(message)
                            .setNeutralButton(android.R.string.ok, null).show();
                }
                break;
            default:
                Log.e("ActivityResult "+requestCode," PB:"+resultCode);
                break;

        }
    }

    private void affichageApropos() {
        setTheme(R.style.MTCORSVA);
        setContentView(R.layout.apropos);

        findViewById(R.id.btnRetourApropos).setOnClickListener(this);
        Typeface font = Typeface.createFromAsset( getAssets(), "MTCORSVA.TTF" );
        TextView txt;
        txt = (TextView)findViewById(R.id.textView1);
        txt.setTypeface(font);
        txt = (TextView)findViewById(R.id.textApropos);
        txt.setTypeface(font);
        txt = (TextView)findViewById(R.id.textApropos2);
        txt.setTypeface(font);
        txt = (TextView)findViewById(R.id.textPolicy);
        txt.setTypeface(font);
        Button btn;
        btn = (Button)findViewById(R.id.btnRetourApropos);
        btn.setTypeface(font);

        TextView txtApropos = (TextView)findViewById(R.id.textApropos);
        txtApropos.setMovementMethod(LinkMovementMethod.getInstance());
        txtApropos.setText(Html.fromHtml(getString(R.string.texteApropos)));

        txtApropos = (TextView)findViewById(R.id.textApropos2);
        txtApropos.setText(Html.fromHtml(getString(R.string.texteApropos2)));

        txtApropos = (TextView)findViewById(R.id.textPolicy);
        txtApropos.setText(Html.fromHtml(getString(R.string.textepolicy)));

    }

    /**
     * Requests the default games sign-in plus the Drive app-folder scope; signInSilently and
     * startSignInIntent both depend on these scopes.
     */
    private GoogleSignInOptions getSignInOptions() {
        if (signInOptions == null) {
            signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestScopes(Drive.SCOPE_APPFOLDER)
                    .build();
        }

        return signInOptions;
    }

    private void signInSilently() {

        // Reuses a stored account only if it already holds every scope from getSignInOptions;
        // otherwise the silent attempt below runs.
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (GoogleSignIn.hasPermissions(signedInAccount,
                getSignInOptions().getScopeArray())) {
            // Already signed in.
           onConnected(signedInAccount);
        } else {
            // Haven't been signed-in before. Try the silent sign-in first.

            GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOptions);
            // Reads the signInOptions field directly, which is set because getSignInOptions was
            // called just above in the permission check. The activity-bound listener is dropped
            // when the activity stops.
            signInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        // The signed in account is stored in the task's result.
                        onConnected(task.getResult());
                    } else {
                        // Player will need to sign-in explicitly using the UI.
                        onDisconnected();
                    }
                }
            });
        }
    }

    private void startSignInIntent() {
        Log.e("startSignInIntent"," start");
        // The result comes back in onActivityResult under request code 1.
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, getSignInOptions());
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, 1);
    }

    private  void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d("onConnected():", "connected to Google APIs");

        if (googleSignInAccount != null) {
            // Reference comparison: the same account object passed again skips onAccountChanged,
            // so the bars are left as they are.
            if(mSignedInAccount != googleSignInAccount) {

                mSignedInAccount = googleSignInAccount;

                onAccountChanged(googleSignInAccount);
            }

            // get the player from the PlayersClient
            PlayersClient playersClient = Games.getPlayersClient(this, googleSignInAccount);
            // Asynchronous; the player name appears only when the task succeeds, and a failure
            // shows a toast and leaves the label unchanged.
            Task<Player> task =  playersClient.getCurrentPlayer();
            task.addOnSuccessListener(new OnSuccessListener<Player>() {
                @Override
                public void onSuccess(Player player) {
                    rechercheUsername(player);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(getApplicationContext(),"There was a problem getting the player!",Toast.LENGTH_SHORT).show();
                }
            });

            Log.d("OnConnected():", "Connection successful");
        }
        else {
            // Sign-out occurred; leave any state in an initialized condition
            mSignedInAccount = null;
            // Clears the name and restores the continue button to its Continue-based state; the
            // sign-in bar itself is switched by the caller, as in SeDecoDialog.
            rechercheUsername(null);
        }
    }

    /**
     * The account parameter is not used; any account change only switches the bars.
     */
    private void onAccountChanged(GoogleSignInAccount googleSignInAccount){
        showSignOutBar();
    }
    /**
     * Reached when the silent sign-in fails, leaving the player to use the sign-in button.
     */
    private void onDisconnected() {
        Log.d("Debut", "onDisconnected()");
        // update the UI
        rechercheUsername(null);
        showSignInBar();
    }

    private void signOut() {
        Log.e("signOut"," start");
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, getSignInOptions());
        // Bound to the activity like the silent sign-in listener; on completion onConnected(null)
        // clears the stored account and the player name.
        signInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // at this point, the user is signed out.
                onConnected(null);
            }
        });
    }

    // Shows a ‘sign in’ bar in the UI
    private void showSignInBar() {
        // Both bar methods need the start layout as the current content view, as the bars exist
        // only there.
        findViewById(R.id.sign_in_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.sign_out_bar).setVisibility(View.GONE);
    }

    // Shows the ‘sign out’ bar in the UI
    private void showSignOutBar() {
        findViewById(R.id.sign_in_bar).setVisibility(View.GONE);
        findViewById(R.id.sign_out_bar).setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation before signing out; the message joins two strings with a space.
     */
    private void SeDecoDialog() {


        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(getString(R.string.textMenuDeco)) ;

        ad.setMessage(getString(R.string.textEtreSur)+ " " + getString(R.string.textVousDeco));

        ad.setPositiveButton(getString(R.string.textOui), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int arg1) {

                signOut();
                // Switches the bars at once instead of waiting for the asynchronous sign-out,
                // since onConnected(null) does not touch them.
                showSignInBar();
            }
        });

        // An empty listener: the dialog simply closes and the player stays signed in.
        ad.setNegativeButton(getString(R.string.textNon), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int arg1) {

            }
        });
        ad.show();


    }

}
