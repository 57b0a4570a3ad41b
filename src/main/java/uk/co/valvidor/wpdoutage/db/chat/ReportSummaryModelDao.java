/*
 * Supplies AbstractDao with the ORMLite DAO for ReportSummaryModel rows, keyed by a Long id, and
 * names OutagesDatabaseHelper as the helper class that owns that table.
 */
package uk.co.valvidor.wpdoutage.db.chat;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import uk.co.valvidor.wpdoutage.db.AbstractDao;
import uk.co.valvidor.wpdoutage.db.DatabaseHelper;
import uk.co.valvidor.wpdoutage.db.OutagesDatabaseHelper;
import uk.co.valvidor.wpdoutage.model.ReportSummaryModel;

public class ReportSummaryModelDao extends AbstractDao<ReportSummaryModel, Long> {

    public ReportSummaryModelDao(Context context) {
        super(context);
    }

    @Override
    protected Dao<ReportSummaryModel, Long> getDAO(DatabaseHelper helper) throws SQLException {
        // The Long key type must match the id field that ReportSummaryModel declares for ORMLite.
        return helper.getDao(ReportSummaryModel.class);
    }

    @Override
    protected Class<? extends DatabaseHelper> getHelperClass() {
        return OutagesDatabaseHelper.class;
    }
}
