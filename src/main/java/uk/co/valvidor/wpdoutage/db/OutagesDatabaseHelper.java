/*
 * Defines the app's outages SQLite database: its file name, schema version and the six entity
 * classes whose tables are created on a fresh install. onUpgrade runs one step per version
 * threshold, so a device jumping several versions runs every step it has skipped. Raising
 * DATABASE_VERSION is what makes SQLite call onUpgrade.
 */
package uk.co.valvidor.wpdoutage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.model.ChatMessage;
import uk.co.valvidor.wpdoutage.model.IncidentRegistration;
import uk.co.valvidor.wpdoutage.model.OutageReportModel;
import uk.co.valvidor.wpdoutage.model.ReportDataModel;
import uk.co.valvidor.wpdoutage.model.ReportSummaryModel;
import uk.co.valvidor.wpdoutage.model.UserLocation;

public class OutagesDatabaseHelper extends DatabaseHelper {

    private static final String DATABASE_NAME = "wpd_outages.db";
    /**
     * Raising this number triggers onUpgrade on devices that have an older stored version.
     */
    private static final int DATABASE_VERSION = 4;

    public OutagesDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    @Override
    protected List<Class<?>> getEntities() {
        // The order here is the table creation order in onCreate.
        ArrayList<Class<?>> list = new ArrayList<>();
        list.add(UserLocation.class);
        list.add(IncidentRegistration.class);
        list.add(ChatMessage.class);
        list.add(ReportSummaryModel.class);
        list.add(ReportDataModel.class);
        list.add(OutageReportModel.class);
        return list;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        super.onUpgrade(db, connectionSource, oldVersion, newVersion);
        // Example: going from 1 to 4 runs this step and the preference step below; from 2 or 3
        // only the preference step runs; from 4 neither runs.
        if (oldVersion < 2) {
            try {
                Dao<UserLocation, Long> userLocationDao = getDao(UserLocation.class);
                // These columns are added in place so existing rows are kept; a fresh install gets
                // them from the entity classes in onCreate instead.
                userLocationDao.executeRaw("ALTER TABLE 'UserLocation' ADD COLUMN locations VARCHAR;");

                Dao<OutageReportModel, Long> outageReportModelDao = getDao(OutageReportModel.class);
                outageReportModelDao.executeRaw("ALTER TABLE 'OutageReportModel' ADD COLUMN latitude DOUBLE;");
                outageReportModelDao.executeRaw("ALTER TABLE 'OutageReportModel' ADD COLUMN longitude DOUBLE;");
                outageReportModelDao.executeRaw("ALTER TABLE 'OutageReportModel' ADD COLUMN access BOOLEAN;");

            } catch (SQLException ex) {
                Log.e("WPDOutage", "Failed to update database to version 2", ex);
                // Rethrown so that the upgrade is rolled back and the version is not raised.
                throw new RuntimeException(ex);
            }
        }
        if (oldVersion < 4) {
            // This step runs even without a schema change, because any device first opened before
            // version 4 has its stored postcode UUID overwritten with an empty string.
            AppPreferences.setPostcodeUUID("");
        }
    }
}
