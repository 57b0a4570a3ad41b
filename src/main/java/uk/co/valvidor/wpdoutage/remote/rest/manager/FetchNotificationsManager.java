/*
 * Fetches the global push notifications as news items, using a body that carries only the auth
 * fields.
 */
package uk.co.valvidor.wpdoutage.remote.rest.manager;

import java.util.List;

import uk.co.valvidor.wpdoutage.remote.rest.body.BaseParams;
import uk.co.valvidor.wpdoutage.remote.rest.request.RestClient;
import uk.co.valvidor.wpdoutage.remote.rest.response.FetchPushNotificationsResponse;
import uk.co.valvidor.wpdoutage.remote.rest.response.NewsItem;

public class FetchNotificationsManager extends BaseManager<FetchPushNotificationsResponse, List<NewsItem>, BaseParams> {

    public FetchNotificationsManager() {
        // A plain BaseParams is enough here, because this call sends nothing but hash and key.
        super(new BaseParams());
    }

    @Override
    public void execute(RequestListener<List<NewsItem>> listener) {
        setListener(listener);
        // Uses a fresh RestClient.getApiService() call rather than the instance BaseManager
        // stored.
        RestClient.getApiService().fetchGlobalPushNotifications(getBody(), this);
    }

    @Override
    protected List<NewsItem> convertToModel(FetchPushNotificationsResponse response) {
        // Gives the listener just the response's data list.
        return response.getData();
    }
}
