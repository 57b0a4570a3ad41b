/*
 * Request body for creating an outage report. It carries the auth fields from BaseParams, and Gson
 * writes the report model under the "data" key.
 */
package uk.co.valvidor.wpdoutage.remote.rest.body;

import com.google.gson.annotations.SerializedName;

import uk.co.valvidor.wpdoutage.model.OutageReportModel;

public class CreateReportParams extends BaseParams {

    @SerializedName("data")
    private OutageReportModel data;

    public CreateReportParams(OutageReportModel data) {
        this.data = data;
    }

    public OutageReportModel getData() {
        return data;
    }

    public void setData(OutageReportModel data) {
        this.data = data;
    }
}
