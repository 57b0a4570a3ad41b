package uk.co.valvidor.wpdoutage.remote.rest.response;

import java.util.List;

/**
 * The response object for a request for news
 *
 */
public class FetchPushNotificationsResponse extends BaseResponse {

  /**
   * Null when the JSON has no "data" array.
   */
  private List<NewsItem> data;

  public FetchPushNotificationsResponse() {
  }

  public List<NewsItem> getData() {
    return data;
  }

}
