/*
 * Gives AbstractDao access to UserLocation rows, keyed by Long, in the outages database.
 */
package uk.co.valvidor.wpdoutage.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import uk.co.valvidor.wpdoutage.model.UserLocation;

public class UserLocationDao extends AbstractDao<UserLocation, Long> {

    public UserLocationDao(Context context) {
        super(context);
    }

    @Override
    protected Class<? extends DatabaseHelper> getHelperClass() {
        return OutagesDatabaseHelper.class;
    }

    @Override
    protected Dao<UserLocation, Long> getDAO(DatabaseHelper helper) throws SQLException {
        // AbstractDao calls this only once per instance and caches the result.
        return helper.getDao(UserLocation.class);
    }
}
