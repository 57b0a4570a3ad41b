/*
 * Generic base that wraps one ORMLite Dao for entity type T with id type V. Subclasses name the
 * helper class and say how to get their Dao from it, and getDAO builds that Dao once and caches
 * it. Single-row methods call the Dao directly. The list methods run their loops inside
 * callBatchTasks through runBatchTransaction, and any failure comes back out as SQLException.
 */
package uk.co.valvidor.wpdoutage.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class AbstractDao<T, V> {

    protected final Context context;
    private Dao<T, V> dao;

    public AbstractDao(Context context) {
        // Only the application context is kept, so a DAO never holds on to the Activity or Service
        // that created it.
        this.context = context.getApplicationContext();
    }

    public void addAll(final List<T> entries) throws SQLException {
        runBatchTransaction(new Callable<Void>() {
            public Void call() throws Exception {
                for (T entry : entries) {
                    // The callable reads the field directly; this works because
                    // runBatchTransaction calls getDAO() first, which fills the field before the
                    // callable runs. Entries whose id already exists are left as stored, and an
                    // empty list does nothing.
                    dao.createIfNotExists(entry);
                }
                return null;
            }
        });
    }

    public T add(T entry) throws SQLException {
        return getDAO().createIfNotExists(entry);
    }

    public void update(T entry) throws SQLException {
        getDAO().update(entry);
    }

    public void createOrUpdate(T entry) throws SQLException {
        getDAO().createOrUpdate(entry);
    }

    public void createOrUpdateBatch(final List<T> entryList) throws SQLException {
        runBatchTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (T entry : entryList) {
                    dao.createOrUpdate(entry);
                }
                return null;
            }
        });
    }

    public void delete(T entry) throws SQLException {
        getDAO().delete(entry);
    }

    public void deleteAll() throws SQLException {
        runBatchTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Rows are loaded and deleted one at a time through delete(), all inside the same
                // batch call.
                for (T entry : dao.queryForAll()) {
                    delete(entry);
                }
                return null;
            }
        });
    }

    public T get(V id) throws SQLException {
        return getDAO().queryForId(id);
    }

    public List<T> getAll() throws SQLException {
        return getDAO().queryForAll();
    }

    public T getFirstEntry() throws SQLException {
        return getDAO().queryBuilder().queryForFirst();
    }

    public long getCount() throws SQLException {
        return getDAO().countOf();
    }

    public void runBatchTransaction(final Callable<Void> transaction) throws SQLException {
        Dao<T, V> dao = getDAO();

        try {
            // Checked and unchecked failures from the batch alike are wrapped in SQLException.
            dao.callBatchTasks(transaction);
        } catch (Exception ex) {
            throw new SQLException(ex);
        }
    }

    protected abstract Class<? extends DatabaseHelper> getHelperClass();

    protected abstract Dao<T, V> getDAO(DatabaseHelper helper) throws SQLException;

    /**
     * Synchronized, so concurrent first calls build the Dao only once; later calls return the
     * cached instance.
     */
    protected synchronized Dao<T, V> getDAO() throws SQLException {
        if (dao == null) {
            dao = getDAO(DatabaseHelper.getHelper(context, getHelperClass()));
        }

        return dao;
    }

}
