// Stand-in for Firebase Realtime Database's DataSnapshot: the value read at one path.
package com.google.firebase.database;

public final class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    // Map for objects, List for arrays, String/Long/Double/Boolean for leaves, null if absent.
    public Object getValue() {
        return value;
    }
}
