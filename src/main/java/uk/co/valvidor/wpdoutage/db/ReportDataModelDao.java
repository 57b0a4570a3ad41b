/*
 * Gives AbstractDao access to ReportDataModel rows, keyed by Long, in the outages database.
 */
package uk.co.valvidor.wpdoutage.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import uk.co.valvidor.wpdoutage.model.ReportDataModel;

public class ReportDataModelDao extends AbstractDao<ReportDataModel, Long> {

    public ReportDataModelDao(Context context) {
        super(context);
    }

    @Override
    protected Class<? extends DatabaseHelper> getHelperClass() {
        return OutagesDatabaseHelper.class;
    }

    @Override
    protected Dao<ReportDataModel, Long> getDAO(DatabaseHelper helper) throws SQLException {
        // AbstractDao calls this once and keeps the Dao for the life of the instance.
        return helper.getDao(ReportDataModel.class);
    }
}
