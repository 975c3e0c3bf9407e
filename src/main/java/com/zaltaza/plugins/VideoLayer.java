/*
 * Builds its only view, a VideoView, in code, and ties both the end of playback and a failure to
 * finish, so the activity goes away on its own.
 */
package com.zaltaza.plugins;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the splash video (raw resource "splash") full screen and closes when it ends or can't be
 * played.
 */
public class VideoLayer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                finish();
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and doesn't call the completion listener.
                return true;
            }
        });
        // 0 when there is no raw resource named splash.
        int id = getResources().getIdentifier("splash", "raw", getPackageName());
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + id));
        videoView.start();
    }
}
