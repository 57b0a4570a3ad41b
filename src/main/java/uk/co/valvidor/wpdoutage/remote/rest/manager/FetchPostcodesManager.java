/*
 * Looks up postcodes near one location through the postcodes.io client and hands the listener the
 * list from the response's data.
 */
package uk.co.valvidor.wpdoutage.remote.rest.manager;

import java.util.List;

import uk.co.valvidor.wpdoutage.model.UserLocationPostcodeItem;
import uk.co.valvidor.wpdoutage.remote.rest.body.FetchPostcodesParams;
import uk.co.valvidor.wpdoutage.remote.rest.response.FetchPostcodesResponse;

public class FetchPostcodesManager extends BasePostcodeIOManager<FetchPostcodesResponse, List<UserLocationPostcodeItem>, FetchPostcodesParams> {

    public FetchPostcodesManager(FetchPostcodesParams body) {
        super(body);
    }

    @Override
    public void execute(RequestListener<List<UserLocationPostcodeItem>> listener) {
        setListener(listener);
        // The callback passes through BasePostcodeIOManager, which calls convertToModel only on
        // success.
        getApiService().getPostcodes(getBody(), this);
    }

    @Override
    protected List<UserLocationPostcodeItem> convertToModel(FetchPostcodesResponse response) {
        return response.getData();
    }
}
