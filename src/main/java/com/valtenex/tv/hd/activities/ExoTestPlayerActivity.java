/*
 * Plays one stream full screen. onCreate sets the layout and marks the window secure. onStart
 * builds a new player, attaches it to the view and starts the intent's "url". onStop detaches and
 * releases the player again, so each return to the screen builds a fresh one.
 */
package com.valtenex.tv.hd.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.valtenex.tv.hd.R;

/**
 * Full-screen player for the intent's "url", the token-signed stream link. Back returns to the
 * channel list.
 */
public class ExoTestPlayerActivity extends AppCompatActivity {
    private PlayerView playerView;
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player);
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        playerView = findViewById(R.id.player_view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        // Precondition: the intent carries "url", because Uri.parse throws on null.
        player.setMediaItem(MediaItem.fromUri(Uri.parse(getIntent().getStringExtra("url"))));
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The view is detached before release so it never holds a released player. player is
        // nulled so nothing reaches it before the next onStart.
        playerView.setPlayer(null);
        player.release();
        player = null;
    }
}
