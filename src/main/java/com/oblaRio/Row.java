/*
 * Immutable record of an equipment name, an action string and an integer price, fixed in the
 * constructor and read through getters.
 */
package com.oblaRio;

/**
 * Représente un objet équipement.
 */
class Row {
    private final String equipement;
    private final String action;
    private final int prix;


    Row(String nomEqui, String action, int prix) {
        this.equipement = nomEqui;
        this.action = action;
        this.prix = prix;
    }

    String getEquipement() {
        return equipement;
    }

    public String getAction() {
        return action;
    }

    int getPrix() {
        return prix;
    }
}
