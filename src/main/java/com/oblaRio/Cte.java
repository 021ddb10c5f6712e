/*
 * Integer codes shared across the game: screen models numbered 1 to 16, music tracks 0 to 2 with
 * -1 for none, and the track count.
 */
package com.oblaRio;

//code pour les différents modèles
interface Cte {

    int MODELE_COMBAT = 1;
    int MODELE_CHANCE = 2;
    int MODELE_EQUIPEMENT = 3;
    int MODELE_CHANCE2 = 4;
    int MODELE_CHOIXADVERSAIRE = 5;
    int MODELE_JEUDEDES = 6;
    int MODELE_CHERCHECLE = 7;
    int MODELE_CHANCECORDE = 8;
    int MODELE_CHANCETROIS = 9;
    int MODELE_CHANCECARTE = 10;
    int MODELE_NOUVELLE = 11;
    int MODELE_CALCULDONNEES = 12;
    int MODELE_DEBUT = 13;
    int MODELE_COMBATSORCIER = 14;
    int MODELE_OPTIONS = 15;
    int MODELE_BOUTIQUE = 16;
    
    int MUSIQUE_HISTOIRE = 0;
    int MUSIQUE_SUSPENSE = 1;
    /**
     * CombatSorcier passes this to MusicManager.start whenever it resumes.
     */
    int MUSIQUE_COMBAT = 2;
    int NO_MUSIQUE = -1;
    
    int NB_MUSIQUE = 3;

}
