package com.oblaRio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

import jsonparser.Page;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: pages as the launcher hands them, fixed dice, and waiting for the dice threads. */
final class Outils {

    private Outils() {
    }

    /** The host plays no sound: each track is taken as half a second long. Call before MusicManager.init. */
    static void musique() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** A page; textes and liens as in the book. */
    static Page page(int numero, int modele, String actions, String[] textes, String... liens) {
        Page page = new Page();
        page.numero = numero;
        page.modele = modele;
        page.actions = actions;
        page.textes.addAll(Arrays.asList(textes));
        page.liens.addAll(Arrays.asList(liens));
        return page;
    }

    static String[] textes(String... textes) {
        return textes;
    }

    static Intent intent(Class<? extends Activity> ecran, Page page) {
        return new Intent(Intent.ACTION_MAIN).setClassName("com.oblaRio", ecran.getName()).putExtra("page", page);
    }

    /** Every die of the screen shows this face (1 to 6), and every coin toss gives pile. */
    static void des(Activity ecran, int face, boolean pile) throws Exception {
        Field champ = ecran.getClass().getDeclaredField("random");
        champ.setAccessible(true);
        champ.set(ecran, new Random() {
            @Override
            public int nextInt(int borne) {
                return Math.min(face - 1, borne - 1);
            }

            @Override
            public boolean nextBoolean() {
                return pile;
            }
        });
    }

    static void des(Activity ecran, int face) throws Exception {
        des(ecran, face, true);
    }

    /** Runs the main looper until the condition holds, the dice threads sleeping meanwhile (10 s at most). */
    static void attendre(BooleanSupplier condition) throws InterruptedException {
        long fin = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > fin)
                throw new AssertionError("condition never met");
            Thread.sleep(50);
        }
    }
}
