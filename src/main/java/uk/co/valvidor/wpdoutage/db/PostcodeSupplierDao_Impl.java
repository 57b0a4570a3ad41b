/*
 * Room DAO for the PostcodeSupplier table. It covers bulk insert, clearing the table, two counts
 * by postcode and a single-row lookup. Writes run inside explicit transactions that commit only
 * when setTransactionSuccessful is reached. Each query acquires a pooled statement and releases
 * it, with its cursor, in a finally block.
 */
package uk.co.valvidor.wpdoutage.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import uk.co.valvidor.wpdoutage.postcode.PostcodeSupplier;

public final class PostcodeSupplierDao_Impl implements PostcodeSupplierDao {
  /**
   * Every insert, delete, query and transaction call in this class goes through this one database.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT statement and the mapping from entity fields to its four parameters.
   */
  private final EntityInsertionAdapter<PostcodeSupplier> __insertionAdapterOfPostcodeSupplier;

  /**
   * The DELETE statement is shared and reused; it is acquired and released around each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public PostcodeSupplierDao_Impl(@NonNull final RoomDatabase db) {
    this.__db = db;
    this.__insertionAdapterOfPostcodeSupplier = new EntityInsertionAdapter<PostcodeSupplier>(db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR ABORT INTO `PostcodeSupplier` (`id`,`postcode`,`name`,`phone`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PostcodeSupplier entity) {
        // The parameter positions 1 to 4 follow the column order in the INSERT; null fields are
        // bound as SQL NULL instead of failing.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getPostcode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPostcode());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getPhone() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPhone());
        }
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM PostcodeSupplier";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends PostcodeSupplier> suppliers) {
    // This is Room's guard against running inside a coroutine-suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR ABORT, a conflicting row throws; setTransactionSuccessful is then skipped and
      // endTransaction rolls back the whole list, not just that row.
      __insertionAdapterOfPostcodeSupplier.insert(suppliers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceAll(final List<? extends PostcodeSupplier> suppliers) {
    __db.beginTransaction();
    try {
      // Runs the interface's default replaceAll body inside one transaction here, so all of its
      // writes commit or roll back together.
      PostcodeSupplierDao.DefaultImpls.replaceAll(PostcodeSupplierDao_Impl.this, suppliers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, so it goes back to the shared
      // pool whether the delete succeeded or threw.
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public int getWPDCountFor(final String postcode) {
    // SQLite LIKE ignores ASCII case by default, so names starting with 'wpd' or 'Wpd' are counted
    // too.
    final String _sql = "SELECT count(*) FROM PostcodeSupplier where postcode = ? and name like 'WPD%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (postcode == null) {
      // Binding NULL makes 'postcode = ?' never true in SQL, so a null postcode gives a count of
      // 0.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postcode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always returns one row; the 0 branch only covers an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountFor(final String postcode) {
    // Example: three rows for the postcode, two of them named 'WPD...', give 3 here and 2 from
    // getWPDCountFor.
    final String _sql = "SELECT count(*) FROM PostcodeSupplier where postcode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (postcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postcode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PostcodeSupplier getFirstFor(final String postcode) {
    // With no ORDER BY, the row returned is whichever one SQLite yields first.
    final String _sql = "SELECT * FROM PostcodeSupplier where postcode = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (postcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postcode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name, so the mapping does not depend on the column order
      // of SELECT *.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPostcode = CursorUtil.getColumnIndexOrThrow(_cursor, "postcode");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final PostcodeSupplier _result;
      if (_cursor.moveToFirst()) {
        _result = new PostcodeSupplier();
        final Long _tmpId;
        // The id is read as a nullable Long so that a NULL column stays null instead of becoming
        // 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpPostcode;
        _tmpPostcode = _cursor.getString(_cursorIndexOfPostcode);
        _result.setPostcode(_tmpPostcode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _result.setPhone(_tmpPhone);
      } else {
        // Yields null when no row matches the postcode, including when the postcode is null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
