/*
 * Shows the splash layout, waits three seconds, then signs the user in anonymously with Firebase.
 * A handler bound to the main thread runs the delayed sign-in, and onDestroy drops that pending
 * callback. A successful sign-in opens HomeActivity and finishes the splash. Having no network, or
 * a failed sign-in, shows an alert whose only button calls finishAffinity. The window is marked
 * secure, so its content is kept out of screenshots and non-secure displays.
 */
package com.valtenex.tv.hd.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valtenex.tv.hd.R;
import com.valtenex.tv.hd.helpers.Constants;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before userSignIn runs; 3000 gives three seconds of splash.
     */
    int SPLASH_TIME_OUT = 3000;
    // Created with the activity on the main thread, so userSignIn runs on the main thread.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Cancelled in onDestroy, so a closed splash neither signs in nor shows an alert.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                userSignIn();
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Connectivity is checked first, so no sign-in request starts while offline.
     */
    private void userSignIn() {
        if (Constants.IsNetworkAvailable(SplashActivity.this)) {
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            // Passing the activity scopes the listener to it, so the Tasks API removes it when the
            // activity stops and a late result is not delivered to a hidden splash.
            mAuth.signInAnonymously().addOnCompleteListener(SplashActivity.this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    // Only a successful sign-in leaves this screen; on failure the alert offers
                    // to exit.
                    if (task.isSuccessful()) {
                        mAuth.getCurrentUser();
                        Intent i = new Intent(SplashActivity.this, HomeActivity.class);
                        startActivity(i);
                        Constants.overridePendingTransitionEnter(SplashActivity.this);
                        // Finishing removes the splash from the back stack, so Back from
                        // HomeActivity does not return here.
                        finish();
                    } else showAlert("Error!", "An Error occurred. Please Try again later!");
                }
            });
        } else showAlert("Error!", "There is no internet.please try again later!");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the exit animation replaces the default one for the finish that
        // super triggers.
        Constants.overridePendingTransitionExit(this);
    }


    /**
     * Subscribes this device to a messaging topic; the success callback is empty, so the result
     * changes nothing here.
     */
    public void subscribeToTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("")
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                });
    }


     private void showAlert(String title, String msg) {
        new AlertDialog.Builder(SplashActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(title).setMessage(msg)
                .setNegativeButton("OKAY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity closes this activity and those below it in the task that
                        // share its affinity.
                        SplashActivity.this.finishAffinity();
                    }
                })
                .show();
    }

}
