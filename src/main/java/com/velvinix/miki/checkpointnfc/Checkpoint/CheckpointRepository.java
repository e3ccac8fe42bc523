/*
 * Sits between the view model and the checkpoint DAO. It opens the shared database and fetches the
 * LiveData list once in the constructor. Inserts and deletions run in AsyncTasks so they stay off
 * the caller's thread.
 */
package com.velvinix.miki.checkpointnfc.Checkpoint;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import java.util.List;

public class CheckpointRepository {
    private CheckpointDao mCheckpointDao;
    private LiveData<List<Checkpoint>> mAllCheckpoints;

    CheckpointRepository(Application application) {
        CheckpointRoomDatabase db = CheckpointRoomDatabase.getDatabase(application);
        mCheckpointDao = db.checkpointDao();
        mAllCheckpoints = mCheckpointDao.getAllCheckPoints();
    }

    // Observed LiveData will notify the observer when the data has changed.
    LiveData<List<Checkpoint>> getmAllCheckpoints() {
        return mAllCheckpoints;
    }

    public void Delete() {
        new DeleteAllAsyncTask(mCheckpointDao).execute();
    }


    // The insert runs on a background thread via AsyncTask.
    public void insert (Checkpoint checkpoint) {
        // Returns at once; the row is written later, and observers of the list see it after the
        // table is invalidated.
        new insertAsyncTask(mCheckpointDao).execute(checkpoint);
    }
    private static class insertAsyncTask extends AsyncTask<Checkpoint, Void, Void> {

        private CheckpointDao mAsyncTaskDao;

        insertAsyncTask(CheckpointDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Checkpoint... params) {
            // Only the first argument is inserted; insert passes exactly one checkpoint.
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    private static class DeleteAllAsyncTask extends AsyncTask<Checkpoint, Void, Void> {
        private CheckpointDao mAsyncTaskDao;

        DeleteAllAsyncTask(CheckpointDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(Checkpoint... checkpoints) {

            // The arguments are ignored; every row is removed.
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }
}
