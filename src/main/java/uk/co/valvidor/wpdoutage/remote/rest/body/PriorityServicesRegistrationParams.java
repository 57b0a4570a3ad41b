/*
 * Request body for a priority-services registration: the auth fields plus the form under "data".
 */
package uk.co.valvidor.wpdoutage.remote.rest.body;

import com.google.gson.annotations.SerializedName;

import uk.co.valvidor.wpdoutage.model.PriorityServicesForm;

public class PriorityServicesRegistrationParams extends BaseParams {

    @SerializedName("data")
    private PriorityServicesForm data;

    public PriorityServicesRegistrationParams(PriorityServicesForm data) {
        this.data = data;
    }

}
