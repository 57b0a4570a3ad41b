/*
 * Gives AbstractDao access to OutageReportModel rows, keyed by Long, in the outages database.
 */
package uk.co.valvidor.wpdoutage.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import uk.co.valvidor.wpdoutage.model.OutageReportModel;

public class OutageReportModelDao extends AbstractDao<OutageReportModel, Long> {

    public OutageReportModelDao(Context context) {
        super(context);
    }

    @Override
    protected Class<? extends DatabaseHelper> getHelperClass() {
        return OutagesDatabaseHelper.class;
    }

    @Override
    protected Dao<OutageReportModel, Long> getDAO(DatabaseHelper helper) throws SQLException {
        // Called only the first time getDAO() runs; later calls reuse the cached Dao.
        return helper.getDao(OutageReportModel.class);
    }
}
