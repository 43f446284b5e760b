package com.cyvino.media_utility.recordaudio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import recorder.RecordFragment;

/**
 * Hosts the recorder screen for the media picker's recordAudio call: the fragment gets the
 * AUDIO_FILE_PATH and IS_DARK_MODE extras that the activity was started with, and sets its result.
 * Back goes through the fragment, which asks before a recording is dropped.
 */
public class ActRecordAudio extends AppCompatActivity {
    private RecordFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            fragment = RecordFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        } else {
            fragment = (RecordFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public void onBackPressed() {
        fragment.handleBack();
    }
}
