/*
 * Registers for outage notifications by posting the given params to registerOutageNotifications.
 * The listener gets the DefaultResponse as is.
 */
package uk.co.valvidor.wpdoutage.remote.rest.manager;

import uk.co.valvidor.wpdoutage.remote.rest.body.OutageNotificationsParams;
import uk.co.valvidor.wpdoutage.remote.rest.response.DefaultResponse;

public class RegisterOutageNotificationsManager extends BaseManager<DefaultResponse, DefaultResponse, OutageNotificationsParams> {

    public RegisterOutageNotificationsManager(OutageNotificationsParams params) {
        super(params);
    }

    @Override
    public void execute(RequestListener<DefaultResponse> listener) {
        setListener(listener);
        // An isSuccess of false in the reply is reported as onFailure by BaseManager.
        getApiService().registerOutageNotifications(getBody(), this);
    }

    @Override
    protected DefaultResponse convertToModel(DefaultResponse response) {
        return response;
    }
}
