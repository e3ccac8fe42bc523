/*
 * Connects the main screen to CheckpointViewModel. Each list that the view model's LiveData emits
 * becomes a new checkpointArrayAdapter. The add button inserts the typed text as a new Checkpoint,
 * and delete_all clears the store. Tapping a row opens MapViewer with that row's code, and the
 * settings button opens SettingsActivity.
 */
package com.velvinix.miki.checkpointnfc;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.velvinix.miki.checkpointnfc.Checkpoint.Checkpoint;
import com.velvinix.miki.checkpointnfc.Checkpoint.CheckpointViewModel;
import com.velvinix.miki.checkpointnfc.Checkpoint.checkpointArrayAdapter;

/**
 * Lists the logged checkpoints, newest first, and logs a typed reading.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // ViewModelProviders keys the view model to this activity, so the same instance and its
        // LiveData outlast a configuration change.
        final CheckpointViewModel viewModel = ViewModelProviders.of(this).get(CheckpointViewModel.class);
        final ListView listView = findViewById(R.id.list);
        final EditText reading = findViewById(R.id.reading);

        // Observing with this activity as owner delivers lists only while it is active. Each
        // delivery installs a whole new adapter rather than updating the old one.
        viewModel.getAllCheckpoints().observe(this, checkpoints ->
                listView.setAdapter(new checkpointArrayAdapter(this, R.layout.checkpoint_layout, checkpoints)));
        // The clicked Checkpoint's code goes out as the "code" extra. As the tests show, a reading
        // such as 12:ABC yields code ABC.
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, MapViewer.class)
                        .putExtra("code", ((Checkpoint) parent.getItemAtPosition(position)).getCode())));
        // Source 2: typed by hand; SMS status 0: not sent.
        findViewById(R.id.add).setOnClickListener(v ->
                viewModel.insert(new Checkpoint(reading.getText().toString(), 0, 2)));
        findViewById(R.id.delete_all).setOnClickListener(v -> viewModel.deleteAll());
        findViewById(R.id.settings).setOnClickListener(v ->
                startActivity(new Intent(this, SettingsActivity.class)));

        // The list and MapViewer read the maps file only with this permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
            // The request is made with request code 1, and again on every creation while the
            // permission is still missing.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }
}
