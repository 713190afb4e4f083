/*
 * Two buttons share one onClick, routed by view id. One starts the system input method settings
 * screen, and the other asks InputMethodManager to show the system keyboard picker.
 */
package com.om.playme;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Getting started: tells how to turn the keyboard on, opens the input method settings and shows
 * the input method picker.
 */
public class StartedActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_started);
        findViewById(R.id.tv_open_settings).setOnClickListener(this);
        findViewById(R.id.tv_choose_keyboard).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_settings:
                startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
                break;
            case R.id.tv_choose_keyboard:
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
                break;
        }
    }
}
