/*
 * Same callback flow as BaseManager, but aimed at the postcodes.io API through
 * PostcodesIORestClient. A subclass supplies the body and execute, Retrofit calls success or
 * failure, and the listener gets either the converted model or onFailure.
 */
package uk.co.valvidor.wpdoutage.remote.rest.manager;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;

import uk.co.valvidor.wpdoutage.remote.rest.request.PostcodesIORestApi;
import uk.co.valvidor.wpdoutage.remote.rest.request.PostcodesIORestClient;
import uk.co.valvidor.wpdoutage.remote.rest.response.DefaultResponse;

public abstract class BasePostcodeIOManager<Response, Model, Body> implements Callback<Response> {

    private final Body body;
    private RequestListener<Model> listener;
    private final PostcodesIORestApi apiService;

    /**
     * Without a body, getBody returns null.
     */
    BasePostcodeIOManager() {
        this(null);
    }

    BasePostcodeIOManager(Body body) {
        this.body = body;
        // The service is obtained once, when the manager is constructed.
        this.apiService = PostcodesIORestClient.getApiService();
    }

    Body getBody() {
        return body;
    }

    PostcodesIORestApi getApiService() {
        return apiService;
    }

    public void setListener(RequestListener<Model> listener) {
        this.listener = listener;
    }

    @Override
    public void success(Response response, retrofit.client.Response rawResponse) {
        // If no listener is set, the response is ignored.
        if (listener != null) {
            // A DefaultResponse reporting isSuccess false is turned into onFailure even though the
            // HTTP call succeeded; any other response type goes straight to convertToModel.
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
        // The Retrofit error is only logged; the listener learns nothing beyond onFailure.
        Log.w("WPDOutage", "Retrofit error", error);
        if (listener != null) {
            listener.onFailure();
        }
    }

    protected abstract Model convertToModel(Response response);

    /**
     * Implementations set the listener first, then start the request with this as the callback.
     */
    public abstract void execute(RequestListener<Model> listener);

    public interface RequestListener<M> {
        void onSuccess(M result);

        void onFailure();
    }
}
