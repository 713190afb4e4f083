/*
 * Builds an android.resource URI from the package name and a raw resource id. It gives that URI to
 * a VideoView anchored to a MediaController, and playback starts as soon as the screen is created.
 */
package com.om.playme.videoplayer;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.om.playme.R;

/**
 * Plays the how-to video from res/raw with playback controls.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        VideoView videoView = findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The last path segment is the numeric id of R.raw.how_to, which android.resource URIs
        // accept in place of type/name.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.how_to));
        videoView.start();
    }
}
