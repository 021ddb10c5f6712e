package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as its host: the launcher, then the screen it
 * opens. Prints that screen's texts and writes it to target/ecran.png.
 * Run: mvn -q test -Dtest=Demarrage
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Demarrage {

    @Test
    public void demarrer() throws Exception {
        // The host plays no sound: each track is taken as half a second long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Activity lanceur = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent suivant = shadowOf(lanceur).getNextStartedActivity();
        Activity ecran = Robolectric.buildActivity(Class.forName(suivant.getComponent().getClassName())
                .asSubclass(Activity.class), suivant).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("== " + ecran.getTitle());
        View racine = ecran.getWindow().getDecorView();
        afficherTextes(racine);
        Bitmap image = Bitmap.createBitmap(racine.getWidth(), racine.getHeight(), Bitmap.Config.ARGB_8888);
        racine.draw(new Canvas(image));
        try (FileOutputStream sortie = new FileOutputStream("target/ecran.png")) {
            image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
        }
        System.out.println("== target/ecran.png");
    }

    private static void afficherTextes(View vue) {
        if (vue instanceof TextView && vue.isShown() && ((TextView) vue).length() > 0)
            System.out.println(((TextView) vue).getText().toString().trim());
        if (vue instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
                afficherTextes(((ViewGroup) vue).getChildAt(i));
    }
}
