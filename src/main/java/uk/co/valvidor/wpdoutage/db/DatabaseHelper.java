/*
 * Base ORMLite open helper for SQLite databases whose tables come from a list of entity classes
 * given by subclasses. On first creation it makes one table per listed class, in list order.
 * Helpers are obtained through OpenHelperManager, which hands out its shared instance for the
 * requested class.
 */
package uk.co.valvidor.wpdoutage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public abstract class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public static DatabaseHelper getHelper(Context context, Class<? extends DatabaseHelper> helperClass) {
        // Callers pass a concrete subclass such as OutagesDatabaseHelper.class, which
        // OpenHelperManager instantiates with its Context constructor.
        return OpenHelperManager.getHelper(context, helperClass);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            List<Class<?>> entities = getEntities();
            // A null entity list creates no tables and does not fail.
            if (entities != null) {
                for (Class<?> entityClass : entities) {
                    TableUtils.createTable(connectionSource, entityClass);
                }
            }
        } catch (SQLException ex) {
            Log.e(DatabaseHelper.class.getSimpleName(), "Can't create database", ex);
            // The error is rethrown unchecked, so a schema that cannot be built stops the database
            // open instead of leaving it half created.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Makes no schema changes at this level; subclasses override it to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    protected abstract List<Class<?>> getEntities();
}
