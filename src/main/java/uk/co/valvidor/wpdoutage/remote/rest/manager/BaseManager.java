/*
 * Base for calls to the main REST API. A subclass's execute stores the listener and passes itself
 * to Retrofit as the Callback. Retrofit then calls success or failure, which reports to the
 * listener, either with the model from convertToModel or with onFailure.
 */
package uk.co.valvidor.wpdoutage.remote.rest.manager;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;

import uk.co.valvidor.wpdoutage.remote.rest.request.RestClient;
import uk.co.valvidor.wpdoutage.remote.rest.request.ValviDorRestApi;
import uk.co.valvidor.wpdoutage.remote.rest.response.DefaultResponse;

public abstract class BaseManager<Response, Model, Body> implements Callback<Response> {

    private final Body body;
    private RequestListener<Model> listener;
    private final ValviDorRestApi apiService;

    /**
     * For requests that take no body; getBody then returns null.
     */
    BaseManager() {
        this(null);
    }

    BaseManager(Body body) {
        this.body = body;
        // The API service is fetched once per manager, at construction.
        this.apiService = RestClient.getApiService();
    }

    Body getBody() {
        return body;
    }

    ValviDorRestApi getApiService() {
        return apiService;
    }

    public void setListener(RequestListener<Model> listener) {
        this.listener = listener;
    }

    @Override
    public void success(Response response, retrofit.client.Response rawResponse) {
        // With no listener set, the result is dropped silently.
        if (listener != null) {
            // An HTTP success can still fail here: a DefaultResponse whose isSuccess is false goes
            // to onFailure and never reaches convertToModel. Other response types skip this check.
            if (response instanceof DefaultResponse) {
                DefaultResponse defaultResponse = (DefaultResponse) response;
                if (!defaultResponse.isSuccess()) { //if not successful
                    listener.onFailure();
                    return;
                }
            }
            listener.onSuccess(convertToModel(response));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Network, HTTP and conversion errors from Retrofit are logged, then reported as a plain
        // onFailure with no detail.
        Log.w("WPDOutage", "Retrofit error", error);
        if (listener != null) {
            listener.onFailure();
        }
    }

    protected abstract Model convertToModel(Response response);

    /**
     * Implementations must store the listener before starting the request, or the callback has no
     * one to report to.
     */
    public abstract void execute(RequestListener<Model> listener);

    public interface RequestListener<M> {
        void onSuccess(M result);

        void onFailure();
    }
}
