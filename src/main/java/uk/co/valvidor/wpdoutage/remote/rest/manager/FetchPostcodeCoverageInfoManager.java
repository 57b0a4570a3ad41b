package uk.co.valvidor.wpdoutage.remote.rest.manager;

import uk.co.valvidor.wpdoutage.remote.rest.body.FetchPostcodeCoverageInfoParams;
import uk.co.valvidor.wpdoutage.remote.rest.request.RestClient;
import uk.co.valvidor.wpdoutage.remote.rest.response.FetchPostcodeCoverageInfoResponse;

/**
 * Asks for the postcode coverage table, giving the resource id of the one stored. The listener
 * receives the whole response as its model.
 */
public class FetchPostcodeCoverageInfoManager extends BaseManager<FetchPostcodeCoverageInfoResponse, FetchPostcodeCoverageInfoResponse, FetchPostcodeCoverageInfoParams> {

    public FetchPostcodeCoverageInfoManager(FetchPostcodeCoverageInfoParams body) {
        super(body);
    }

    @Override
    public void execute(RequestListener<FetchPostcodeCoverageInfoResponse> listener) {
        setListener(listener);
        // This calls RestClient.getApiService() again rather than getApiService(); the base
        // constructor obtained its instance from the same method.
        RestClient.getApiService().fetchPostcodeCoverageInfo(getBody(), this);
    }

    @Override
    protected FetchPostcodeCoverageInfoResponse convertToModel(FetchPostcodeCoverageInfoResponse response) {
        return response;
    }
}
