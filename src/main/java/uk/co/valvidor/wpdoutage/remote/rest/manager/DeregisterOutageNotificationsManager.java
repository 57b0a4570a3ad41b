/*
 * Removes outage notification registration by posting the given params to
 * deregisterOutageNotifications. The response is passed through unchanged.
 */
package uk.co.valvidor.wpdoutage.remote.rest.manager;

import uk.co.valvidor.wpdoutage.remote.rest.body.OutageNotificationsParams;
import uk.co.valvidor.wpdoutage.remote.rest.response.DefaultResponse;

public class DeregisterOutageNotificationsManager extends BaseManager<DefaultResponse, DefaultResponse, OutageNotificationsParams> {

    public DeregisterOutageNotificationsManager(OutageNotificationsParams params) {
        super(params);
    }

    @Override
    public void execute(RequestListener<DefaultResponse> listener) {
        setListener(listener);
        // A DefaultResponse with isSuccess false is turned into onFailure by BaseManager before
        // this result is used.
        getApiService().deregisterOutageNotifications(getBody(), this);
    }

    @Override
    protected DefaultResponse convertToModel(DefaultResponse response) {
        return response;
    }
}
