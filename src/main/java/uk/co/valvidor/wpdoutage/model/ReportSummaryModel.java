package uk.co.valvidor.wpdoutage.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Stored summary of a report for the chat list, kept by ReportSummaryModelDao under a generated
 * Long id.
 */
@DatabaseTable
public class ReportSummaryModel implements Serializable {

    @DatabaseField(generatedId = true)
    private Long id;

    /**
     * ORMLite needs this no-arg constructor.
     */
    public ReportSummaryModel() {
    }
}
