// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory database.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** A new child with a unique key that sorts after every key made before it. */
    public DatabaseReference push() {
        String key = database.newKey();
        return new DatabaseReference(database, path.isEmpty() ? key : path + "/" + key);
    }

    /** Stores the value at this path (null removes it) and logs it. */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }
}
