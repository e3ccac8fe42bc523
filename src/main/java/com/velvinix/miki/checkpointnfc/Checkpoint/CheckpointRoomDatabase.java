/*
 * Room database holding the checkpoints table at schema version 1, shared as a single instance per
 * process.
 */
package com.velvinix.miki.checkpointnfc.Checkpoint;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

@Database(entities = {Checkpoint.class}, version = 1)
public abstract class CheckpointRoomDatabase extends RoomDatabase{
    public abstract CheckpointDao checkpointDao();

    private static volatile CheckpointRoomDatabase INSTANCE;

    static CheckpointRoomDatabase getDatabase(final Context context) {
        // Double-checked locking on the volatile field builds the database at most once, even with
        // concurrent callers. The application context is used so that no activity is retained.
        if (INSTANCE == null) {
            synchronized (CheckpointRoomDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            CheckpointRoomDatabase.class, "chceckpoint_database")
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
