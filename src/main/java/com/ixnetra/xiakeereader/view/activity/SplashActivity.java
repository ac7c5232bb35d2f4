/*
 * Sets SettingsStore's value before anything else, then starts the main screen and removes itself.
 */
package com.ixnetra.xiakeereader.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixnetra.xiakeereader.MainActivity;
import com.ixnetra.xiakeereader.config.SettingsStore;

/**
 * The launcher screen: marks the app as started (SettingsStore 2, which lets every BaseActivity
 * set itself up) and opens the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must happen before MainActivity starts, because BaseActivity setup depends on this
        // value.
        SettingsStore.getInstance().setValue(2);
        startActivity(new Intent(this, MainActivity.class));
        // finish drops the splash from the back stack, so Back from the main screen leaves the app
        // instead of returning here.
        finish();
    }
}
