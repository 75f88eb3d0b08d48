package com.apps.favideo.videobustruck;

import android.support.v7.app.AppCompatActivity;

/**
 * The main screen, opened by the splash screen's Start button.
 */
public class EppUtama extends AppCompatActivity {
}
