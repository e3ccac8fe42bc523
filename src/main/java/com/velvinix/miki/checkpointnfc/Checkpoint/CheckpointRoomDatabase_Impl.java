/*
 * Concrete database that tells Room how to create, drop and verify the checkpoints table, and
 * supplies the DAO. createOpenHelper wraps these schema steps in a RoomOpenHelper callback and
 * hands it to the configured SQLite helper factory. onOpen stores the opened database and starts
 * invalidation tracking, which the DAO's LiveData relies on to refresh. The DAO is created on
 * first request and cached in a volatile field.
 */
package com.velvinix.miki.checkpointnfc.Checkpoint;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class CheckpointRoomDatabase_Impl extends CheckpointRoomDatabase {
  private volatile CheckpointDao _checkpointDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and nullability here must match validateMigration: datetime is the primary
        // key, and textdata is the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `checkpoints` (`datetime` INTEGER NOT NULL, `textdata` TEXT, `sms` INTEGER NOT NULL, `source` INTEGER NOT NULL, PRIMARY KEY(`datetime`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash stored here is the same string passed to RoomOpenHelper below, which
        // compares the two on open to detect a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c3026261dadf8ef89503a66de496555e\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `checkpoints`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // Notifies any registered callbacks, in list order.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened database for later queries and starts table change tracking, which
        // drives the LiveData refreshes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCheckpoints = new HashMap<String, TableInfo.Column>(4);
        // Each column entry gives the name, SQL type, not-null flag and primary key position (1
        // for datetime, 0 for the others). Any difference from the table read from disk aborts
        // with an IllegalStateException.
        _columnsCheckpoints.put("datetime", new TableInfo.Column("datetime", "INTEGER", true, 1));
        _columnsCheckpoints.put("textdata", new TableInfo.Column("textdata", "TEXT", false, 0));
        _columnsCheckpoints.put("sms", new TableInfo.Column("sms", "INTEGER", true, 0));
        _columnsCheckpoints.put("source", new TableInfo.Column("source", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCheckpoints = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCheckpoints = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCheckpoints = new TableInfo("checkpoints", _columnsCheckpoints, _foreignKeysCheckpoints, _indicesCheckpoints);
        final TableInfo _existingCheckpoints = TableInfo.read(_db, "checkpoints");
        if (! _infoCheckpoints.equals(_existingCheckpoints)) {
          throw new IllegalStateException("Migration didn't properly handle checkpoints(com.velvinix.miki.checkpointnfc.Checkpoint.Checkpoint).\n"
                  + " Expected:\n" + _infoCheckpoints + "\n"
                  + " Found:\n" + _existingCheckpoints);
        }
      }
    }, "c3026261dadf8ef89503a66de496555e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the checkpoints table is tracked, which is the table name the DAO observer registers
    // for.
    return new InvalidationTracker(this, "checkpoints");
  }

  @Override
  public CheckpointDao checkpointDao() {
    // The fast path reads the volatile field without locking; the synchronized block checks again,
    // so only one DAO instance is ever created.
    if (_checkpointDao != null) {
      return _checkpointDao;
    } else {
      synchronized(this) {
        if(_checkpointDao == null) {
          _checkpointDao = new CheckpointDao_Impl(this);
        }
        return _checkpointDao;
      }
    }
  }
}
