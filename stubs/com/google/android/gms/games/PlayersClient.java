// Stand-in for Google Play Games' PlayersClient: the current player is the given account.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayersClient {

    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** A player named after the account, with an id derived from that name. */
    public Task<Player> getCurrentPlayer() {
        String name = account.getDisplayName();
        String id = Integer.toString(name.hashCode() & Integer.MAX_VALUE);
        return Tasks.forResult(new Player(name, id));
    }
}
