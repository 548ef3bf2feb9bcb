// Stand-in for Firebase Realtime Database's DatabaseReference: a slash-separated path into the
// tree that FirebaseDatabase reads from its local JSON file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path == null ? "" : path;
    }

    /**
     * Firebase rejects keys holding '.', '#', '$', '[' or ']' with a DatabaseException; this stub
     * accepts any string.
     */
    public DatabaseReference child(String child) {
        return new DatabaseReference(path + "/" + child);
    }

    // Reads the value now and answers once on the main looper, as Firebase calls back.
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        final Object value;
        try {
            value = lookup(FirebaseDatabase.readTree());
        } catch (final IOException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(new DatabaseError(e.getMessage()));
                }
            });
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }

    private Object lookup(Object node) {
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            if (node instanceof Map) {
                node = ((Map<?, ?>) node).get(key);
            } else if (node instanceof List && key.matches("\\d{1,9}")) {
                List<?> list = (List<?>) node;
                int i = Integer.parseInt(key);
                node = i < list.size() ? list.get(i) : null;
            } else {
                return null;
            }
        }
        return node;
    }
}
