/*
 * Gives AbstractDao access to IncidentRegistration rows, keyed by Long, in the outages database.
 */
package uk.co.valvidor.wpdoutage.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import uk.co.valvidor.wpdoutage.model.IncidentRegistration;

public class IncidentRegistrationDao extends AbstractDao<IncidentRegistration, Long> {

    public IncidentRegistrationDao(Context context) {
        super(context);
    }

    @Override
    protected Class<? extends DatabaseHelper> getHelperClass() {
        return OutagesDatabaseHelper.class;
    }

    @Override
    protected Dao<IncidentRegistration, Long> getDAO(DatabaseHelper helper) throws SQLException {
        // Called once per instance; AbstractDao caches the result.
        return helper.getDao(IncidentRegistration.class);
    }
}
