/*
 * Fetches reports for the given params; the listener receives the whole FetchReportsResponse
 * unchanged.
 */
package uk.co.valvidor.wpdoutage.remote.rest.manager;

import uk.co.valvidor.wpdoutage.remote.rest.body.FetchReportsParams;
import uk.co.valvidor.wpdoutage.remote.rest.response.FetchReportsResponse;

public class FetchReportsManager extends BaseManager<FetchReportsResponse, FetchReportsResponse, FetchReportsParams> {

    public FetchReportsManager(FetchReportsParams params) {
        super(params);
    }

    @Override
    public void execute(RequestListener<FetchReportsResponse> listener) {
        setListener(listener);
        // The listener was set just above, so success or failure reaches it.
        getApiService().fetchReports(getBody(), this);
    }

    @Override
    protected FetchReportsResponse convertToModel(FetchReportsResponse response) {
        return response;
    }
}
