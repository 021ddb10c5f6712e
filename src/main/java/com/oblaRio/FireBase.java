/*
 * Appends timestamped action entries under the logs node of the Firebase Realtime Database.
 */
package com.oblaRio;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Calendar;
import java.util.Date;

class FireBase {
    private final DatabaseReference mdbLogs = FirebaseDatabase.getInstance().getReference("logs");

    public void setLog(String nomAction) {
        Calendar calendar = Calendar.getInstance();
        Date currentLocalTime = calendar.getTime();
        // push adds a child under a generated unique key, so entries never overwrite each other.
        mdbLogs.push().setValue(currentLocalTime + "-" + nomAction);
    }
}
