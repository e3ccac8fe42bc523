/*
 * Before each test, writes a small maps database: ABC's map is a 3 by 2 red PNG. It then stores
 * the database path under maps_db and grants read permission. The tests check what MapViewer shows
 * for a code, including across recreation, and which status and source icons
 * checkpointArrayAdapter picks for each row.
 */
package com.velvinix.miki.checkpointnfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.velvinix.miki.checkpointnfc.Checkpoint.Checkpoint;
import com.velvinix.miki.checkpointnfc.Checkpoint.checkpointArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** MapViewer and the row icons, over a maps file with one Points row: code ABC, valid from 100. */
@RunWith(RobolectricTestRunner.class)
public class MapsFileTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void writeMapsFile() {
        // A tiny single-colour bitmap lets a decoded image be matched by its size and one pixel.
        Bitmap map = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        map.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        map.compress(Bitmap.CompressFormat.PNG, 100, png);
        SQLiteDatabase maps = app.openOrCreateDatabase("maps.db", Context.MODE_PRIVATE, null);
        maps.execSQL("CREATE TABLE Points (pkCode TEXT, mapImage BLOB, validFrom INTEGER)");
        // Bound arguments store the PNG bytes as a BLOB next to the text code.
        maps.execSQL("INSERT INTO Points VALUES (?, ?, ?)", new Object[]{"ABC", png.toByteArray(), 100});
        maps.close();
        // commit writes synchronously, so the path is in place before any activity or adapter
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("maps_db", app.getDatabasePath("maps.db").getPath()).commit();
        // Granted here because, as the last assertion shows, the adapter does not read the maps
        // file without this permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private ActivityController<MapViewer> showMap(String code) {
        return Robolectric.buildActivity(MapViewer.class, new Intent(app, MapViewer.class).putExtra("code", code)).setup();
    }

    private static ImageView image(MapViewer viewer) {
        return viewer.findViewById(R.id.image);
    }

    @Test
    public void mapViewerShowsMapOfCodeAcrossRecreation() {
        ActivityController<MapViewer> viewer = showMap("ABC");
        // Checks the image once after setup and once after recreate, so the map must still be
        // shown when the activity is rebuilt.
        for (int shown = 0; shown < 2; shown++, viewer.recreate()) {
            Bitmap map = ((BitmapDrawable) image(viewer.get()).getDrawable()).getBitmap();
            assertEquals(3, map.getWidth());
            assertEquals(2, map.getHeight());
            assertEquals(Color.RED, map.getPixel(1, 1));
        }
    }

    @Test
    public void mapViewerLeavesViewEmptyForUnknownCode() {
        // An unknown code leaves the ImageView with no drawable rather than failing.
        assertNull(image(showMap("XYZ").get()).getDrawable());
    }

    static int icon(View row, int id) {
        // Robolectric's shadow records the resource id a drawable was loaded from, so icons are
        // compared by id.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowIconsShowStatusColourMapAndSource() {
        // Arguments are datetime, data, SMS status and source. Source 0 shows the NFC icon, 1 the
        // camera, and 2 and 7 the pencil. Status 2 is green, 0 red, 3 blue, and 1 and 7 yellow.
        Checkpoint[] rows = {
                new Checkpoint(200, "1:ABC", 2, 0), new Checkpoint(200, "1:XYZ", 2, 1),
                new Checkpoint(200, "ABC", 0, 2), new Checkpoint(50, "1:ABC", 0, 7),
                new Checkpoint(200, "1:ABC", 3, 0), new Checkpoint(200, "1:XYZ", 3, 0),
                new Checkpoint(200, "1:ABC", 1, 0), new Checkpoint(200, "1:XYZ", 7, 0)};
        // The map icon appears only when the row's code is in Points and its datetime is not
        // before validFrom. Datetime 200 against 100 shows the map, while 50 or code XYZ shows the
        // envelope.
        int[][] icons = {
                {R.drawable.baseline_map_24_green, R.drawable.outline_nfc_24},
                {R.drawable.outline_email_green_24, R.drawable.outline_photo_camera_24},
                {R.drawable.baseline_map_24_red, R.drawable.outline_create_24},
                {R.drawable.outline_email_red_24, R.drawable.outline_create_24},
                {R.drawable.baseline_map_24_blue, R.drawable.outline_nfc_24},
                {R.drawable.outline_email_blue_24, R.drawable.outline_nfc_24},
                {R.drawable.baseline_map_24_yellow, R.drawable.outline_nfc_24},
                {R.drawable.outline_email_yellow_24, R.drawable.outline_nfc_24}};
        checkpointArrayAdapter adapter = new checkpointArrayAdapter(app, R.layout.checkpoint_layout, Arrays.asList(rows));
        for (int i = 0; i < rows.length; i++) {
            // Passing null convertView and parent makes the adapter inflate each row fresh.
            View row = adapter.getView(i, null, null);
            assertEquals("row " + i, icons[i][0], icon(row, R.id.imageView2));
            assertEquals("row " + i, icons[i][1], icon(row, R.id.imageView));
        }

        // Without read permission the maps file is not read: the envelope.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Row 0 keeps its green status colour; only the map turns into the envelope.
        assertEquals(R.drawable.outline_email_green_24, icon(adapter.getView(0, null, null), R.id.imageView2));
    }
}
