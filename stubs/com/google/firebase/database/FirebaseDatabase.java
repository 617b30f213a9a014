// Stand-in for the Firebase Realtime Database client, which no registry here serves: the whole
// database is one JSON document in the file that the system property firebase.database.file names.
package com.google.firebase.database;

public class FirebaseDatabase {
    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
