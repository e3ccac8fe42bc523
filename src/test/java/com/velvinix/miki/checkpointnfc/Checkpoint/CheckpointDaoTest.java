/*
 * Exercises CheckpointDao against the shared Room database under Robolectric. Writes run on a
 * background executor. Reads go through the LiveData query: the main looper is pumped until the
 * query has a value, then the rows are filtered to one datetime.
 */
package com.velvinix.miki.checkpointnfc.Checkpoint;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/** Rows are told apart by datetime: the database singleton may hold other tests' rows. */
@RunWith(RobolectricTestRunner.class)
public class CheckpointDaoTest {
    /**
     * Each test instance takes its DAO from the getDatabase singleton, so every test shares one
     * database.
     */
    private final CheckpointDao dao = CheckpointRoomDatabase.getDatabase(RuntimeEnvironment.getApplication()).checkpointDao();

    // Room refuses writes on the main thread.
    private static void write(Runnable writes) throws Exception {
        // get() blocks until the writes finish and rethrows any failure wrapped in an
        // ExecutionException, so a failing write fails the test.
        Executors.newSingleThreadExecutor().submit(writes).get();
    }

    private List<Checkpoint> rowsAt(long datetime) throws InterruptedException {
        LiveData<List<Checkpoint>> all = dao.getAllCheckPoints();
        // Room's LiveData runs its query only while observed; this empty observer just keeps it
        // active.
        all.observeForever(rows -> { });
        // Polls up to 500 times at 10 ms, about five seconds. It idles the main looper each time
        // so that the posted result reaches the LiveData.
        for (int i = 0; i < 500 && all.getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(all.getValue());
        List<Checkpoint> rows = new ArrayList<>();
        for (Checkpoint row : all.getValue()) {
            if (row.getTimeStamp() == datetime) {
                rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void insertReplacesRowWithSameDatetime() throws Exception {
        write(() -> {
            // Two inserts at datetime 1000 must leave one row holding the second data: a clash
            // replaces the row rather than failing or duplicating it.
            dao.insert(new Checkpoint(1000, "1:FIRST", 0, 2));
            dao.insert(new Checkpoint(1000, "1:SECOND", 0, 2));
        });
        List<Checkpoint> rows = rowsAt(1000);
        assertEquals(1, rows.size());
        assertEquals("1:SECOND", rows.get(0).getData());
    }

    @Test
    public void updateChangesOnlyRowWithItsDatetime() throws Exception {
        Checkpoint sent = new Checkpoint(2000, "2:SENT", 0, 0);
        write(() -> {
            dao.insert(sent);
            sent.setSmsStatus(2);
            // Updating the same object after raising its SMS status from 0 to 2 stores 2. Updating
            // datetime 3000, which was never inserted, must add no row.
            dao.update(sent);
            dao.update(new Checkpoint(3000, "3:NONE", 2, 0));
        });
        assertEquals(2, rowsAt(2000).get(0).getSmsStatus());
        assertEquals(0, rowsAt(3000).size());
    }
}
