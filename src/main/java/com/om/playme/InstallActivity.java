/*
 * Acts as an entry screen that either skips ahead or offers three choices. onCreate reads a stored
 * email and password from the default shared preferences and, if either is non-empty, opens
 * SongActivity and finishes. Otherwise the three text buttons lead to StartedActivity,
 * VideoActivity or LoginActivity. The first and last of these launches use a fade transition.
 */
package com.om.playme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.om.playme.videoplayer.VideoActivity;

public class InstallActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_install_use;
    private TextView tv_play_video;
    private TextView tv_personalise_my_keyboard;
    private SharedPreferences sPfs;
    private String email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_install);

        sPfs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        email = sPfs.getString("email", "");
        password = sPfs.getString("password", "");


        // Either value alone is enough to skip, so a stored email with an empty password still
        // counts. finish() does not return, so the view lookup and listener setup below still run
        // before the activity closes.
        if (!email.equals("") || !password.equals("")) {
            Intent intent = new Intent(InstallActivity.this, SongActivity.class);
            startActivity(intent);
            finish();
        }
        tv_install_use = findViewById(R.id.tv_install_use);
        tv_play_video = findViewById(R.id.tv_play_video);
        tv_personalise_my_keyboard = findViewById(R.id.tv_personalise_my_keyboard);


        tv_install_use.setOnClickListener(this);
        tv_play_video.setOnClickListener(this);
        tv_personalise_my_keyboard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_install_use:
                Intent intent = new Intent(InstallActivity.this, StartedActivity.class);
                startActivity(intent);
                // Replaces the default activity transition with a fade; it has to follow
                // startActivity directly to apply to that launch.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.tv_play_video:
                Intent intent1 = new Intent(InstallActivity.this, VideoActivity.class);
                // The video screen opens with the default transition.
                startActivity(intent1);
                break;
            case R.id.tv_personalise_my_keyboard:
                Intent intent2 = new Intent(InstallActivity.this, LoginActivity.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

        }
    }
}
