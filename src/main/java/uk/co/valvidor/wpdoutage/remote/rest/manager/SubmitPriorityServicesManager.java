/*
 * Submits a priority-services registration form and returns the server's DefaultResponse to the
 * listener unchanged.
 */
package uk.co.valvidor.wpdoutage.remote.rest.manager;

import uk.co.valvidor.wpdoutage.remote.rest.body.PriorityServicesRegistrationParams;
import uk.co.valvidor.wpdoutage.remote.rest.response.DefaultResponse;

public class SubmitPriorityServicesManager extends BaseManager<DefaultResponse, DefaultResponse, PriorityServicesRegistrationParams> {

    public SubmitPriorityServicesManager(PriorityServicesRegistrationParams body) {
        super(body);
    }

    @Override
    public void execute(RequestListener<DefaultResponse> listener) {
        setListener(listener);
        // A reply whose isSuccess is false reaches the listener as onFailure, never as onSuccess.
        getApiService().submitPriorityServicesRegistration(getBody(), this);
    }

    @Override
    protected DefaultResponse convertToModel(DefaultResponse response) {
        return response;
    }
}
