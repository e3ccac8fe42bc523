package com.velvinix.miki.checkpointnfc;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Sets "maps_db" in default shared preferences: the maps file that MapViewer and the list read.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
