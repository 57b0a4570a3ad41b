/*
 * Sends a CreateReportParams body to createReport. The listener receives the response object
 * itself as its model.
 */
package uk.co.valvidor.wpdoutage.remote.rest.manager;

import uk.co.valvidor.wpdoutage.remote.rest.body.CreateReportParams;
import uk.co.valvidor.wpdoutage.remote.rest.response.CreateReportResponse;

public class CreateReportManager extends BaseManager<CreateReportResponse, CreateReportResponse, CreateReportParams> {

    public CreateReportManager(CreateReportParams body) {
        super(body);
    }

    @Override
    public void execute(RequestListener<CreateReportResponse> listener) {
        // The listener is stored before the request starts, so the callback can find it.
        setListener(listener);
        getApiService().createReport(getBody(), this);
    }

    @Override
    protected CreateReportResponse convertToModel(CreateReportResponse response) {
        return response;
    }
}
