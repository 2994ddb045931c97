package com.talviza.activity;

import android.support.v7.app.AppCompatActivity;

public class PhotosFullScreenActivity extends AppCompatActivity {
}
