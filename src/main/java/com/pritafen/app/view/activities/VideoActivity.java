/*
 * Plays the video path passed by the caller in a VideoView with the standard MediaController
 * controls, starting playback as soon as the screen is created.
 */
package com.pritafen.app.view.activities;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pritafen.app.R;
import com.pritafen.app.util.Constants;

/**
 * Plays the video file whose path comes in the Constants.ATTACHMENT_URL extra, with the standard
 * playback controls.
 */
public class VideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring places the playback controls over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(getIntent().getStringExtra(Constants.ATTACHMENT_URL));
        // start can follow setVideoPath at once, because VideoView defers playback until the file
        // is prepared.
        videoView.start();
    }
}
