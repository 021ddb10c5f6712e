/*
 * Static helpers shared by activities. One looks up a string resource from a name built at
 * runtime. One reapplies a stored language choice to a context's resources. One fills an options
 * menu with five fixed submenus.
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;

import java.util.Locale;

public class common {
    /**
     * The id is resolved by name, so callers can build keys by concatenation. An unknown name
     * gives id 0 and returns an empty string. A known one comes back padded with one space on each
     * side, so a value "X" returns " X ".
     */
    static public String getMyResources(String txtaTrad,Context contexte){
        int resID = contexte.getResources().getIdentifier(txtaTrad , "string", contexte.getPackageName());
        String str = "";
        if(0!=resID) {
            str = " "+contexte.getResources().getString(resID) + " ";
        }else{
            return "";
        }
        return str;
    }

    /**
     * Does nothing unless a saved-state bundle is passed. For the stored values "en" or "fr" only,
     * it sets the default locale and pushes it into the resource configuration. Any other value,
     * including the "Undef" default, leaves the locale as it is.
     */
    static public void verifLangue(Bundle savedInstanceState, Context contexte){
        if(savedInstanceState != null) {
            SharedPreferences mySharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(contexte);
            String lg = mySharedPreferences.getString("Langue", "Undef");
            Log.e("Langue:", lg);
            if(lg.equals("en")||lg.equals("fr")) {
                Locale locale;
                locale =new Locale(lg);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                contexte.getResources().updateConfiguration(config,contexte.getResources().getDisplayMetrics());

            }
        }
    }

    static public void   createMenu(Menu menu) {
        // The item ids 1000, 2000, 3000, 4000 and 9000 are what a selection handler receives. All
        // five go in group 0.
        int base = 0;

        menu.addSubMenu(base, 1000, Menu.NONE, "Liste d'équipements");

        menu.addSubMenu(base, 2000, Menu.NONE, "Bloc Notes");

        menu.addSubMenu(base, 3000, Menu.NONE, "Dessin");

        menu.addSubMenu(base, 4000, Menu.NONE, "Options");

        menu.addSubMenu(base, 9000, Menu.NONE, "Quitter")
                .setHeaderIcon(android.R.drawable.ic_menu_agenda);

    }
}
