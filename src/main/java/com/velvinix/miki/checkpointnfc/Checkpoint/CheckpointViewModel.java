/*
 * Lifecycle-aware holder that gives the UI one LiveData list of checkpoints and forwards inserts
 * and clear-all to the repository, which runs them in the background.
 */
package com.velvinix.miki.checkpointnfc.Checkpoint;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import java.util.List;

public class CheckpointViewModel extends AndroidViewModel {
    private CheckpointRepository mRepository;
    private LiveData<List<Checkpoint>> mAllCheckpoints;

    public CheckpointViewModel(Application application) {
        super(application);
        mRepository = new CheckpointRepository(application);
        // Fetched once here, so every observer of this view model shares the same LiveData.
        mAllCheckpoints = mRepository.getmAllCheckpoints();
    }

    public LiveData<List<Checkpoint>> getAllCheckpoints() { return mAllCheckpoints; }

    public void insert(Checkpoint checkpoint) { mRepository.insert(checkpoint); }

    public void deleteAll() {
        mRepository.Delete();
    }
}
