// Stand-in for Firebase Auth's FirebaseUser: the signed-in (anonymous) user.
package com.google.firebase.auth;

public final class FirebaseUser {
    FirebaseUser() {
    }
}
