/*
 * Activity that shows the map image for one checkpoint code, read from an external SQLite file
 * whose path is stored in shared preferences. The code comes from the launching intent's extras,
 * or from saved state after the activity is recreated, and is saved again before the activity can
 * be destroyed.
 */
package com.velvinix.miki.checkpointnfc;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class MapViewer extends AppCompatActivity {
    String checkpointCode;
    SQLiteDatabase sqLiteDatabase;
    ScaleImageView imageView;
    private boolean checkPermission(String permissions) {
        return ContextCompat.checkSelfPermission(
                getApplicationContext(), permissions) == PERMISSION_GRANTED;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saving the code lets onCreate restore it after recreation without reading the intent.
        savedInstanceState.putString("code", checkpointCode);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_viewer);

        imageView = findViewById(R.id.image);
        // A null saved state means a fresh launch, so the code is read from the intent extras.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                checkpointCode= null;
            } else {
                checkpointCode= extras.getString("code");
            }
        } else {
            checkpointCode= savedInstanceState.getString("code");
        }

        // Nothing is loaded unless there is a code, storage read permission is granted and a
        // maps_db path is stored; otherwise the image view stays as laid out.
        if (checkpointCode != null) {
            if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                String mapsDb = sharedPref.getString("maps_db",null);
                if(mapsDb!=null) {
                    try {
                        // The file is opened read-only and closed in finally, whether or not a row
                        // is found.
                        sqLiteDatabase = SQLiteDatabase.openDatabase(mapsDb, null, SQLiteDatabase.OPEN_READONLY);
                        String query = "SELECT pkCode, mapImage FROM Points WHERE pkCode =?";
                        Cursor dataCursor = sqLiteDatabase.rawQuery(query, new String[]{this.checkpointCode});
                        // Only the first row matching the code is used; its blob is decoded as a
                        // bitmap and shown in imageView.
                        if (dataCursor.moveToFirst()) {
                            byte[] mapImage = dataCursor.getBlob(dataCursor.getColumnIndex("mapImage"));
                            imageView.setImageBitmap(BitmapFactory.decodeByteArray(mapImage, 0, mapImage.length));
                        }
                        dataCursor.close();
                    }
                    catch (Exception e) { }
                    finally {
                        if (sqLiteDatabase != null) sqLiteDatabase.close();
                    }
                }
            }
        }

    }
}
