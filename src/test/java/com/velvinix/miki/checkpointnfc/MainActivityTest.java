/*
 * Drives MainActivity under Robolectric through its list, buttons and settings screen. Database
 * results are awaited by watching the list adapter. Before each test the Room singleton, if one
 * exists, is emptied with raw SQL reached through reflection, and then a fresh activity is built.
 */
package com.velvinix.miki.checkpointnfc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinix.miki.checkpointnfc.Checkpoint.Checkpoint;
import com.velvinix.miki.checkpointnfc.Checkpoint.CheckpointRoomDatabase;
import com.velvinix.miki.checkpointnfc.Checkpoint.checkpointArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ListView list;

    @Before
    public void startOnEmptyDatabase() throws Exception {
        // The database singleton outlives a test; each test starts the app with no rows.
        Field instance = CheckpointRoomDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // get(null) reads the static field. Null means no database has been opened yet, so there
        // is nothing to clear.
        CheckpointRoomDatabase database = (CheckpointRoomDatabase) instance.get(null);
        if (database != null) {
            // Raw SQL on the open helper bypasses the DAO. The activity built next queries a table
            // that is already empty.
            database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM checkpoints");
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.list);
    }

    private void awaitRows(int count) throws InterruptedException {
        // The null check is needed because the list has no adapter until the first LiveData
        // delivery. The loop gives up after 500 tries of 10 ms and lets the assertion report the
        // count.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getCount() != count); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(count, list.getCount());
    }

    private void add(String reading) {
        ((EditText) activity.findViewById(R.id.reading)).setText(reading);
        activity.findViewById(R.id.add).performClick();
    }

    private View row(int position) {
        // A null convertView makes the adapter inflate a fresh row, so rows can be read without
        // laying out the list.
        return list.getAdapter().getView(position, null, list);
    }

    private static String[] pkAndCode(View row) {
        return new String[]{text(row, R.id.pk_textview), text(row, R.id.code_textview)};
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsEmptyListAndAsksToReadMaps() throws Exception {
        awaitRows(0);
        // onCreate asked for external storage read because Robolectric had not granted it.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void addShowsReadingsNewestFirstAndDeleteAllEmpties() throws Exception {
        add("12:ABC");
        awaitRows(1);
        // The pause makes the second reading newer, so it does not share the first one's datetime;
        // equal datetimes replace each other in the DAO.
        Thread.sleep(2);
        add("B7");
        awaitRows(2);
        // A reading with no colon shows an empty pk and the whole text as code. 12:ABC splits into
        // pk 12 and code ABC.
        assertArrayEquals(new String[]{"", "B7"}, pkAndCode(row(0)));
        View typed = row(1);
        assertArrayEquals(new String[]{"12", "ABC"}, pkAndCode(typed));
        // Typed by hand and not sent: pencil and red envelope.
        assertTrue(text(typed, R.id.time_textview).matches("\\d\\d:\\d\\d:\\d\\d"));
        // The date shows two two-digit fields and then a four-digit year.
        assertTrue(text(typed, R.id.date_textview).matches("\\d\\d-\\d\\d-\\d{4}"));
        assertEquals(R.drawable.outline_create_24, MapsFileTest.icon(typed, R.id.imageView));
        assertEquals(R.drawable.outline_email_red_24, MapsFileTest.icon(typed, R.id.imageView2));

        activity.findViewById(R.id.delete_all).performClick();
        awaitRows(0);
    }

    @Test
    public void listLaysOutRowsAddedToItsAdapter() throws Exception {
        add("1:A");
        awaitRows(1);
        Thread.sleep(2);
        add("2:B");
        awaitRows(2);
        for (String reading : new String[]{"3:C", "4:D"}) {
            ((checkpointArrayAdapter) list.getAdapter()).add(new Checkpoint(reading, 0, 2));
            list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 300, 1000);
        }
        assertEquals(4, list.getChildCount());
    }

    @Test
    public void tapOnRowOpensItsMap() throws Exception {
        add("12:ABC");
        awaitRows(1);
        // A null view still reaches the item click listener for position 0.
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapViewer.class.getName(), started.getComponent().getClassName());
        assertEquals("ABC", started.getStringExtra("code"));
    }

    @Test
    public void settingsStoreMapsPath() {
        activity.findViewById(R.id.settings).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The activity is built from the intent MainActivity started, as the app would launch it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        ((EditTextPreference) settings.findPreference("maps_db")).setText("/sdcard/maps.db");
        // Setting the preference's text writes it to default shared preferences under maps_db,
        // which is read back here.
        assertEquals("/sdcard/maps.db",
                PreferenceManager.getDefaultSharedPreferences(activity).getString("maps_db", null));
    }
}
