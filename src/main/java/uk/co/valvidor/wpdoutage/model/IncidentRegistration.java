/*
 * Stores the id of an incident as a table row with an ORMLite-generated long key.
 */
package uk.co.valvidor.wpdoutage.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class IncidentRegistration implements Serializable {
    @DatabaseField
    private String incidentId;
    /**
     * ORMLite fills this on insert; it stays 0 until then.
     */
    @DatabaseField(generatedId = true)
    private long id;

    public IncidentRegistration(String incidentId) {
        this.incidentId = incidentId;
    }

    /**
     * Needed by ORMLite to build instances from rows.
     */
    public IncidentRegistration() {}

    public String getIncidentId() {
        return incidentId;
    }
}
