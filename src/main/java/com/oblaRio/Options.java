/*
 * Shows an options screen where a seek bar sets the music volume and the language can be switched
 * between English and French. The volume is kept in a field. On recreation it comes from the saved
 * instance state, otherwise from default shared preferences (30 if absent). It is written back to
 * preferences only when the return button is clicked. Each slider release pushes the value
 * straight to MusicManager and relabels the level text. A language click updates the base
 * context's configuration, stores the choice under "Langue", then rebuilds the layout so strings
 * reload in the new locale.
 */
package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.common;

import java.util.Locale;

public class Options extends Activity implements View.OnClickListener {

    /**
     * Slider value applied to the music; it survives recreation through the instance state but
     * reaches preferences only through the return button.
     */
    private int volume = 0;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        common.verifLangue(savedInstanceState,this);
        Log.e("affichage","Options");
        // Instance state takes priority over preferences so an unsaved slider change survives a
        // rotation.
        if (savedInstanceState != null) {
            volume = savedInstanceState.getInt("volume");
        }else{
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            volume = mPrefs.getInt("volume",30);
        }
        affichageOptions();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("volume", volume);
    }

    @Override
    protected void onPause() {

        // Music stops while the screen is hidden and onResume restarts it with the story track.
        MusicManager.pause();
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MusicManager.start(Cte.MUSIQUE_HISTOIRE);
    }


    /**
     * Applies the volume at once and labels it; a value of 0 shows the no-music text instead of
     * "0%".
     */
    private void affichageTexteSeekBar(int progress) {
        Log.e("affichageSeekBar"," volume : "+progress);
        MusicManager.updateVolume(progress);
        if(progress!=0)
            ((TextView)findViewById(R.id.textNiveau)).setText(getString(R.string.textNiveauM)+progress+"%");
        else
            ((TextView)findViewById(R.id.textNiveau)).setText(getString(R.string.textNoMusic));
    }

    private void affichageOptions() {


        // The theme is set before setContentView so it applies to the inflated views; the whole
        // method reruns after a language change.
        setTheme(R.style.MTCORSVA);

        setContentView(R.layout.options);

        findViewById(R.id.btnRetourOptions).setOnClickListener(this);
        Typeface font = Typeface.createFromAsset(getAssets(),"MTCORSVA.TTF");

        ((TextView)findViewById(R.id.textNiveau)).setTypeface(font);
        ((TextView)findViewById(R.id.textLang)).setTypeface(font);

        ((Button)findViewById(R.id.btnRetourOptions)).setTypeface(font);

        SeekBar seekBar = (SeekBar) findViewById(R.id.volume_bar); // making seekbar object

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Latest slider position; volume only changes when the finger lifts, so dragging does
            // not alter the music midway.
            int progressChanged = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {

                progressChanged = progresValue;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volume = progressChanged;
                affichageTexteSeekBar(volume);
            }
        });
        // A programmatic setProgress does not trigger onStopTrackingTouch, so the explicit call
        // below applies and labels the starting volume.
        seekBar.setProgress(volume);
        affichageTexteSeekBar(volume);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btnRetourOptions) {//On enregistre le décompte du volume
            // Saves the volume, reports RESULT_OK with an empty intent, then closes the screen.
            SharedPreferences mPrefs =PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor prefsEditor = mPrefs.edit();
            prefsEditor.putInt("volume",volume);
            prefsEditor.apply();
            setResult(RESULT_OK, new Intent());

            finish();
        } else if (id == R.id.imageLangEn) {
            Log.e("OnClick","En");
            // The locale is set both as the JVM default and on the base resources, and saved under
            // "Langue" in the same preferences.
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            SharedPreferences mPrefs =PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor prefsEditor = mPrefs.edit();
            prefsEditor.putString("Langue", "en");
            prefsEditor.apply();
            affichageOptions();
        }
        else if (id == R.id.imageLangFr) {
            Log.e("OnClick","Fr");
            Locale locale = new Locale("fr");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            SharedPreferences mPrefs =PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor prefsEditor = mPrefs.edit();
            prefsEditor.putString("Langue", "fr");
            prefsEditor.apply();
            affichageOptions();
        }

    }
}
