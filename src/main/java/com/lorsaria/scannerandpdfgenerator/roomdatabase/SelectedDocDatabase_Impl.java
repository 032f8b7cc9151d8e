/*
 * Concrete Room database for the ImageModel and DocumentModel tables. createOpenHelper hands the
 * configured SQLite helper factory a RoomOpenHelper whose delegate creates, drops, opens and
 * validates the schema. createInvalidationTracker names both tables so observers hear of writes.
 * clearAllTables empties them in one transaction, and getDocumentDao hands out a single shared
 * DAO. The SQL in createAllTables, the column lists in validateMigration and the entity classes
 * must all describe the same schema.
 */
package com.lorsaria.scannerandpdfgenerator.roomdatabase;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class SelectedDocDatabase_Impl extends SelectedDocDatabase {
  /**
   * volatile makes the double-checked locking in getDocumentDao publish a fully built DAO to other
   * threads.
   */
  private volatile DocumentDao _documentDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate version 1 matches the @Database version. The two hash strings at the end are
    // checked against the row stored in room_master_table to detect a schema that no longer
    // matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Primitive fields become INTEGER NOT NULL and String fields nullable TEXT, the same shape
        // validateMigration expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ImageModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `docId` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `imagePath` TEXT, `imageName` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DocumentModel` (`docAccessid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `docTitle` TEXT, `docThumbNail` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row even if this runs again, and the stored
        // hash is the first hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8ad9d75e0defa80da3a55d464e9adeba\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when a migration is missing and the builder's destructive fallback drops both
        // entity tables before recreating them.
        _db.execSQL("DROP TABLE IF EXISTS `ImageModel`");
        _db.execSQL("DROP TABLE IF EXISTS `DocumentModel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the invalidation tracker and user callbacks run, so
        // they can use it.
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
        // The expected layout is compared with the real table from TableInfo.read. Any difference
        // in column name, type, NOT NULL flag or primary-key position throws. In each Column, the
        // last argument 1 marks the first key column and 0 means not part of the key.
        final HashMap<String, TableInfo.Column> _columnsImageModel = new HashMap<String, TableInfo.Column>(5);
        _columnsImageModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsImageModel.put("docId", new TableInfo.Column("docId", "INTEGER", true, 0));
        _columnsImageModel.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
        _columnsImageModel.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0));
        _columnsImageModel.put("imageName", new TableInfo.Column("imageName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImageModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImageModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImageModel = new TableInfo("ImageModel", _columnsImageModel, _foreignKeysImageModel, _indicesImageModel);
        final TableInfo _existingImageModel = TableInfo.read(_db, "ImageModel");
        // A mismatch throws with both the expected and found descriptions, so the wrong column is
        // visible in the message.
        if (! _infoImageModel.equals(_existingImageModel)) {
          throw new IllegalStateException("Migration didn't properly handle ImageModel(com.lorsaria.scannerandpdfgenerator.roomdatabase.ImageModel).\n"
                  + " Expected:\n" + _infoImageModel + "\n"
                  + " Found:\n" + _existingImageModel);
        }
        final HashMap<String, TableInfo.Column> _columnsDocumentModel = new HashMap<String, TableInfo.Column>(5);
        _columnsDocumentModel.put("docAccessid", new TableInfo.Column("docAccessid", "INTEGER", true, 1));
        _columnsDocumentModel.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
        _columnsDocumentModel.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        _columnsDocumentModel.put("docTitle", new TableInfo.Column("docTitle", "TEXT", false, 0));
        _columnsDocumentModel.put("docThumbNail", new TableInfo.Column("docThumbNail", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocumentModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocumentModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocumentModel = new TableInfo("DocumentModel", _columnsDocumentModel, _foreignKeysDocumentModel, _indicesDocumentModel);
        final TableInfo _existingDocumentModel = TableInfo.read(_db, "DocumentModel");
        if (! _infoDocumentModel.equals(_existingDocumentModel)) {
          throw new IllegalStateException("Migration didn't properly handle DocumentModel(com.lorsaria.scannerandpdfgenerator.roomdatabase.DocumentModel).\n"
                  + " Expected:\n" + _infoDocumentModel + "\n"
                  + " Found:\n" + _existingDocumentModel);
        }
      }
    }, "8ad9d75e0defa80da3a55d464e9adeba", "4331155c6f3969b86aa331c1a0cc9aa0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the entity table names exactly, or writes to a table would not notify
    // its observers.
    return new InvalidationTracker(this, "ImageModel","DocumentModel");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so both tables empty together or neither does.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ImageModel`");
      _db.execSQL("DELETE FROM `DocumentModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run in finally, even when a delete failed. The checkpoint flushes the
      // write-ahead log, and VACUUM runs only outside a transaction because SQLite rejects it
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DocumentDao getDocumentDao() {
    // The unlocked read is the fast path once the DAO exists.
    if (_documentDao != null) {
      return _documentDao;
    } else {
      synchronized(this) {
        // Rechecking under the lock means two threads racing here still create only one
        // ImageDocumentDaoImpl.
        if(_documentDao == null) {
          _documentDao = new ImageDocumentDaoImpl(this);
        }
        return _documentDao;
      }
    }
  }
}
