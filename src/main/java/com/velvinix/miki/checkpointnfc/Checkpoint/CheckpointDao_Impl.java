/*
 * Implements the checkpoint DAO on top of a RoomDatabase, preparing one reusable statement holder
 * per write operation in the constructor. Insert, update and delete-all each run inside a
 * transaction that is committed only if the statement finishes without throwing. The list query
 * returns LiveData whose contents are rebuilt from a cursor, and an invalidation observer on the
 * checkpoints table triggers that rebuild whenever the table is written.
 */
package com.velvinix.miki.checkpointnfc.Checkpoint;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CheckpointDao_Impl implements CheckpointDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCheckpoint;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCheckpoint;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CheckpointDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCheckpoint = new EntityInsertionAdapter<Checkpoint>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `checkpoints`(`datetime`,`textdata`,`sms`,`source`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Checkpoint value) {
        // Bind positions must follow the column order in the query: datetime, textdata, sms,
        // source. A null text is bound as SQL NULL, which the nullable textdata column accepts.
        stmt.bindLong(1, value.getTimeStamp());
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
        stmt.bindLong(3, value.getSmsStatus());
        stmt.bindLong(4, value.getSource());
      }
    };
    this.__updateAdapterOfCheckpoint = new EntityDeletionOrUpdateAdapter<Checkpoint>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `checkpoints` SET `datetime` = ?,`textdata` = ?,`sms` = ?,`source` = ? WHERE `datetime` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Checkpoint value) {
        // The timestamp is bound twice, as the new datetime value and at position 5 as the WHERE
        // key, so an update only matches the row that has the object's own timestamp.
        stmt.bindLong(1, value.getTimeStamp());
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
        stmt.bindLong(3, value.getSmsStatus());
        stmt.bindLong(4, value.getSource());
        stmt.bindLong(5, value.getTimeStamp());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM checkpoints";
      }
    };
  }

  @Override
  public void insert(Checkpoint checkpoint) {
    // endTransaction in finally rolls back unless setTransactionSuccessful was reached, so a
    // failing insert leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCheckpoint.insert(checkpoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Checkpoint checkpoint) {
    __db.beginTransaction();
    try {
      __updateAdapterOfCheckpoint.handle(checkpoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in finally, so it is
    // returned for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Checkpoint>> getAllCheckPoints() {
    final String _sql = "SELECT * from checkpoints ORDER BY datetime DESC";
    // The query has no placeholders, so it takes zero arguments; the statement is released when
    // the LiveData holder is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Checkpoint>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Checkpoint> compute() {
        // The observer is created on the first compute and kept in this field, so it is added only
        // once; the tracker holds it weakly, and this field keeps it reachable.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("checkpoints") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Each column index is looked up by name once per query; a missing column throws.
          final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("datetime");
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("textdata");
          final int _cursorIndexOfSmsStatus = _cursor.getColumnIndexOrThrow("sms");
          final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
          final List<Checkpoint> _result = new ArrayList<Checkpoint>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            final int _tmpSmsStatus;
            _tmpSmsStatus = _cursor.getInt(_cursorIndexOfSmsStatus);
            final int _tmpSource;
            _tmpSource = _cursor.getInt(_cursorIndexOfSource);
            // The constructor stamps the current time, so the stored timestamp must be applied
            // afterwards with setTimeStamp, or every item would carry the time it was loaded.
            final Checkpoint _item = new Checkpoint(_tmpData,_tmpSmsStatus,_tmpSource);
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            _item.setTimeStamp(_tmpTimeStamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
