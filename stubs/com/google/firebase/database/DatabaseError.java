// Stand-in for the Firebase Realtime Database client: why the database file could not be read.
package com.google.firebase.database;

public class DatabaseError {
    private final Exception reason;

    DatabaseError(Exception reason) {
        this.reason = reason;
    }

    public Exception toException() {
        return reason;
    }
}
