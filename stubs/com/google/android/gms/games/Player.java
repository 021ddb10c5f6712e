// Stand-in for Google Play Games' Player: a name and an id.
package com.google.android.gms.games;

public final class Player {

    private final String displayName;
    private final String playerId;

    Player(String displayName, String playerId) {
        this.displayName = displayName;
        this.playerId = playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPlayerId() {
        return playerId;
    }
}
