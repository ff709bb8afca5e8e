// Stand-in for firebase-database's DatabaseReference (see FirebaseDatabase): a path in the
// database, extended by child. A reference only; it reads and writes nothing.
package com.google.firebase.database;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }
}
