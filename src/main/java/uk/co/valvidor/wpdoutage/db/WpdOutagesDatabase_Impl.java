/*
 * Backs a single-table Room database of postcode supplier rows. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops and validates the PostcodeSupplier schema at version
 * 1, and hands each opened connection to the base class. createInvalidationTracker registers that
 * one table for change tracking. clearAllTables empties it, and postcodeSupplierDao lazily builds
 * one shared PostcodeSupplierDao_Impl bound to this database.
 */
package uk.co.valvidor.wpdoutage.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class WpdOutagesDatabase_Impl extends WpdOutagesDatabase {
  /**
   * Volatile so that the unsynchronized first check in postcodeSupplierDao only ever sees null or
   * a fully constructed DAO.
   */
  private volatile PostcodeSupplierDao _postcodeSupplierDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version, and RoomOpenHelper compares it with the stored version to
    // choose between creating, migrating or just opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is a nullable INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns ascending ids that
        // are not reused after deletes; the three text columns allow null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PostcodeSupplier` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `postcode` TEXT, `name` TEXT, `phone` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The single row with id 42 stores the same hash string that is passed as the first hash
        // to RoomOpenHelper below. RoomOpenHelper reads it back on open to detect schema drift, so
        // the two strings must stay identical.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ac15e400b3003b8179c468dd8d868acb')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Listeners are told about the destructive migration only after the table is gone, so they
        // see the emptied schema.
        _db.execSQL("DROP TABLE IF EXISTS `PostcodeSupplier`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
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
        // The connection is stored before the tracker is set up and before listeners run, so both
        // already work against this open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears Room's full-text sync triggers before any migration step runs; the tracker set up
        // in onOpen works on the migrated schema.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPostcodeSupplier = new HashMap<String, TableInfo.Column>(4);
        // The fourth argument is the column's position in the primary key: 1 for id and 0 for the
        // others. With notNull false on every column, this matches the CREATE statement above
        // exactly.
        _columnsPostcodeSupplier.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostcodeSupplier.put("postcode", new TableInfo.Column("postcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostcodeSupplier.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostcodeSupplier.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPostcodeSupplier = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPostcodeSupplier = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPostcodeSupplier = new TableInfo("PostcodeSupplier", _columnsPostcodeSupplier, _foreignKeysPostcodeSupplier, _indicesPostcodeSupplier);
        // Reads the live schema from the database and compares column names, types, nullability
        // and key positions against the expected TableInfo.
        final TableInfo _existingPostcodeSupplier = TableInfo.read(_db, "PostcodeSupplier");
        if (! _infoPostcodeSupplier.equals(_existingPostcodeSupplier)) {
          // On a mismatch both the expected and found layouts go into the message, so a failed
          // open shows exactly which column differs.
          return new RoomOpenHelper.ValidationResult(false, "PostcodeSupplier(uk.co.valvidor.wpdoutage.postcode.PostcodeSupplier).\n"
                  + " Expected:\n" + _infoPostcodeSupplier + "\n"
                  + " Found:\n" + _existingPostcodeSupplier);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ac15e400b3003b8179c468dd8d868acb", "b8b07f065abb0e06f2a12eca596ece25");
    // The database file name comes from the configuration; a null name gives SQLite an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only PostcodeSupplier is observed; the empty maps mean there are no full-text shadow tables
    // and no views to map onto base tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PostcodeSupplier");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming can block, so calling this on the main thread is rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PostcodeSupplier`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint runs after the transaction ends, so rows deleted from the write-ahead
      // log are flushed into the main file before VACUUM shrinks it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller still holds
      // an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PostcodeSupplierDao postcodeSupplierDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each creating one.
    if (_postcodeSupplierDao != null) {
      return _postcodeSupplierDao;
    } else {
      synchronized(this) {
        if(_postcodeSupplierDao == null) {
          _postcodeSupplierDao = new PostcodeSupplierDao_Impl(this);
        }
        return _postcodeSupplierDao;
      }
    }
  }
}
