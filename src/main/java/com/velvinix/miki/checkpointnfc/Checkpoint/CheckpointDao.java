/*
 * Room access interface for the checkpoints table: insert, update, clear, and an observable list
 * of all rows with the newest timestamp first.
 */
package com.velvinix.miki.checkpointnfc.Checkpoint;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface CheckpointDao {

    /**
     * Inserting a checkpoint whose timestamp already exists replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Checkpoint checkpoint);
    @Update
    void update(Checkpoint checkpoint);

    @Query("DELETE FROM checkpoints")
    void deleteAll();

    @Query("SELECT * from checkpoints ORDER BY datetime DESC")
    LiveData<List<Checkpoint>> getAllCheckPoints();
}
