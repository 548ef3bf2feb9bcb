// Stand-in for Firebase Realtime Database's FirebaseDatabase: the tree comes from a local JSON
// file (system property firebase.database.file, default stubs/database.json).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    /**
     * Firebase needs an initialised default FirebaseApp here and throws without one; this stub
     * needs none.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    // No connection is held: every read opens the file afresh, so there is nothing to close.
    public void goOffline() {
    }

    // Reads the whole tree; objects become Maps, arrays Lists, numbers Long or Double.
    static Object readTree() throws IOException {
        String file = System.getProperty("firebase.database.file", "stubs/database.json");
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            return convert(new Gson().fromJson(r, JsonElement.class));
        } catch (RuntimeException e) {
            throw new IOException("bad JSON in " + file + ": " + e.getMessage(), e);
        }
    }

    private static Object convert(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                Object v = convert(en.getValue());
                if (v != null) {
                    map.put(en.getKey(), v);
                }
            }
            return map.isEmpty() ? null : map;
        }
        // An empty array stays an empty List here, while Firebase stores no empty node and reads
        // it as absent.
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            List<Object> list = new ArrayList<>();
            for (JsonElement x : a) {
                list.add(convert(x));
            }
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) < 9.0e15 ? (Object) p.getAsLong() : (Object) d;
        }
        return p.getAsString();
    }
}
