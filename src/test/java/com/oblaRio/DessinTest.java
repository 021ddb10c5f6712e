/*
 * Tests the drawing screen: its notebook pages saved as PNG files in the app's files folder, the
 * colour and width menus, the shapes, the text tool, and saving on exit. Pages are made with page,
 * drawn on through the touch events of trait, and chosen from menus with menu, which clicks one
 * item in each dialog it opens in turn. Results are read back from the files with lire, or from
 * the private mBitmap and mPaint fields through champ.
 */
package com.oblaRio;

import android.app.AlertDialog;
import android.graphics.*;
import android.view.*;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.GraphicsMode.Mode;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// NATIVE for real pixels; tests opening saved pages run LEGACY, as NATIVE BitmapFactory.decodeFile fails on Java 17.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(Mode.NATIVE)
public class DessinTest {

    /**
     * The folder the screen lists its pages from; tests count its files to follow creation and
     * deletion.
     */
    private final File dossier = RuntimeEnvironment.getApplication().getFilesDir();

    /** A small page of one colour, saved in the year 2020 (page names are dated). */
    private File page(int n, int couleur) throws Exception {
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        b.eraseColor(couleur);
        // n is a single digit, so the name keeps six digits after the underscore, and pages 1 to 3
        // sort in order.
        File page = new File(dossier, "blocnote20200101_00000" + n + ".png");
        try (FileOutputStream f = new FileOutputStream(page)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        return page;
    }

    private static Bitmap lire(File f) throws Exception {
        try (FileInputStream e = new FileInputStream(f)) {
            return BitmapFactory.decodeStream(e);
        }
    }

    private static Dessin ouvrir() {
        return Robolectric.buildActivity(Dessin.class, Outils.intent(Dessin.class, null)).setup().get();
    }

    /** Opens the menu and picks these items, one per dialog. */
    private static void menu(Dessin d, int... items) {
        d.findViewById(R.id.buttonMenu).performClick();
        for (int i : items) {
            // Each item click may open the next dialog, so the latest dialog is fetched again at
            // every step.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void appuyer(int bouton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(bouton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger from (x0, y0) to (x1, y1) in ten steps. */
    private static void trait(Dessin d, float x0, float y0, float x1, float y1) {
        View vue = ((ViewGroup) d.findViewById(R.id.dessinLayout)).getChildAt(0);
        // Times run from 0 to 11 so the events form one gesture, and step i moves a tenth of the
        // way; for example, step 5 from (20, 100) to (200, 100) lands at (110, 100).
        vue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++)
            vue.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        vue.dispatchTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Reads a private field of the screen by reflection.
     */
    private static Object champ(Dessin d, String nom) throws Exception {
        Field f = Dessin.class.getDeclaredField(nom);
        f.setAccessible(true);
        return f.get(d);
    }

    private static int pixel(Dessin d, int x, int y) throws Exception {
        return ((Bitmap) champ(d, "mBitmap")).getPixel(x, y);
    }

    /** The blue stroke from (20, 100) to (200, 100) is in this picture. */
    private static boolean bleu(Bitmap b) {
        // (110, 100) is the midpoint of that stroke, as traced in trait.
        int p = b.getPixel(110, 100);
        return Color.blue(p) > 200 && Color.red(p) < 200;
    }

    /** Pixels of the square x, y, x + 48, y + 48 that are not white. */
    private static int encre(Dessin d, int x, int y) throws Exception {
        Bitmap b = (Bitmap) champ(d, "mBitmap");
        int n = 0;
        for (int i = x; i < x + 48; i++)
            for (int j = y; j < y + 48; j++)
                n += b.getPixel(i, j) == Color.WHITE ? 0 : 1;
        return n;
    }

    @Test
    @GraphicsMode(Mode.LEGACY)
    public void menuPages() throws Exception {
        File premiere = page(1, Color.RED);
        page(2, Color.GREEN);
        File derniere = page(3, Color.WHITE);
        Dessin d = ouvrir(); // on the last page
        // The stroke leaves page 3 changed, which brings up the save dialog answered below.
        trait(d, 20, 100, 200, 100);
        menu(d, 0, 3); // next, after saving this page: written back at screen size
        appuyer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(320, lire(derniere).getWidth());
        // Next from the last page wraps around to the first, red page.
        assertEquals(Color.RED, pixel(d, 5, 5));
        menu(d, 0, 0); // save
        // Saving the first page also rewrites it at 320 pixels wide instead of 10.
        assertEquals(320, lire(premiere).getWidth());
        // From the first page: next gives green, previous gives red, and previous again wraps
        // around to the white last page.
        int[] choix = {3, 4, 4}; // next, previous, previous
        int[] attendu = {Color.GREEN, Color.RED, Color.WHITE};
        for (int i = 0; i < 3; i++) {
            menu(d, 0, choix[i]);
            assertEquals(attendu[i], pixel(d, 5, 5));
        }
        menu(d, 0, 1); // new page
        assertEquals(4, dossier.list().length);
        menu(d, 0, 2); // delete it
        appuyer(AlertDialog.BUTTON_POSITIVE);
        // Deleting the new page leaves the three made above, the last one included, and the red
        // first page is shown.
        assertEquals(3, dossier.list().length);
        assertTrue(derniere.exists());
        assertEquals(Color.RED, pixel(d, 5, 5));
    }

    @Test
    @GraphicsMode(Mode.LEGACY)
    public void uneRotationGardeLesPagesEtLeTraitASauver() throws Exception {
        ActivityController<Dessin> ctl = Robolectric.buildActivity(Dessin.class, Outils.intent(Dessin.class, null)).setup();
        trait(ctl.get(), 20, 100, 200, 100);
        Dessin d = ctl.recreate().get();
        menu(d, 0);
        assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length); // one page: no next or previous
        d.onBackPressed();
        // The save button showing on back means the stroke drawn before recreate() is still
        // waiting to be saved.
        assertEquals(View.VISIBLE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void couleurEtEpaisseur() throws Exception {
        Dessin d = ouvrir();
        Paint p = (Paint) champ(d, "mPaint");
        // Menu 1 then item 1 gives red, and menu 3 then item 3 sets the width to 8.
        menu(d, 1, 1);
        assertEquals(Color.RED, p.getColor());
        menu(d, 3, 3);
        assertEquals(8, p.getStrokeWidth(), 0);
        menu(d, 1, 4); // eraser: white, twice as wide
        assertEquals(Color.WHITE, p.getColor());
        assertEquals(16, p.getStrokeWidth(), 0);
    }

    @Test
    public void formesEtTexte() throws Exception {
        Dessin d = ouvrir();
        menu(d, 2, 2); // horizontal line
        // The drag ends at (200, 300), yet the line stays at the touch-down height, y = 100.
        trait(d, 20, 100, 200, 300);
        assertTrue(bleu((Bitmap) champ(d, "mBitmap")));
        // A straight diagonal would cross this square near (150, 244), so no ink there shows it
        // was not drawn.
        assertEquals(0, encre(d, 150, 200));
        menu(d, 2, 3); // key stamp, on touch-down only
        trait(d, 20, 300, 200, 400);
        assertTrue(encre(d, 20, 300) > 0);
        // The drag passes near (150, 372), inside this square, so an empty square shows the stamp
        // is printed only at touch-down.
        assertEquals(0, encre(d, 150, 360));
        menu(d, 4);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Abc");
        appuyer(AlertDialog.BUTTON_POSITIVE);
        trait(d, 100, 200, 200, 250);
        // Ink in the square around and above the touch-down point (100, 200) shows the text was
        // placed there.
        assertTrue(encre(d, 100, 170) > 0);
    }

    @Test
    public void traitEnregistreEnQuittant() throws Exception {
        Dessin d = ouvrir();
        // Opening the screen already writes a blank page, so the folder holds one file.
        assertEquals(Color.WHITE, lire(dossier.listFiles()[0]).getPixel(5, 5)); // a new page is saved blank
        d.onBackPressed();
        // Nothing has been drawn yet, so the back dialog offers no save button.
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        appuyer(AlertDialog.BUTTON_NEUTRAL); // cancel
        trait(d, 20, 100, 200, 100);
        d.onBackPressed();
        appuyer(AlertDialog.BUTTON_POSITIVE); // save
        assertTrue(d.isFinishing());
        File[] pages = dossier.listFiles();
        // Still one file: saving on exit rewrites the page made on opening instead of adding
        // another.
        assertEquals(1, pages.length);
        assertTrue(pages[0].getName().matches("blocnote\\d{8}_\\d{6}\\.png"));
        assertTrue(bleu(lire(pages[0])));
    }
}
