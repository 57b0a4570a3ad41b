/*
 * Declares the Retrofit calls to the app's own backend, each a POST with a JSON body to a path
 * under /services. createUser and setMyLocations return their response directly, so under Retrofit
 * 1 they run on the calling thread and block until the server answers. Every other method returns
 * void and takes a Callback, so its request runs in the background and the result or error is
 * handed to that callback.
 */
package uk.co.valvidor.wpdoutage.remote.rest.request;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

import uk.co.valvidor.wpdoutage.remote.rest.body.BaseParams;
import uk.co.valvidor.wpdoutage.remote.rest.body.CreateReportParams;
import uk.co.valvidor.wpdoutage.remote.rest.body.FetchPostcodeCoverageInfoParams;
import uk.co.valvidor.wpdoutage.remote.rest.body.FetchReportsParams;
import uk.co.valvidor.wpdoutage.remote.rest.body.LocationsParams;
import uk.co.valvidor.wpdoutage.remote.rest.body.OutageNotificationsParams;
import uk.co.valvidor.wpdoutage.remote.rest.body.PriorityServicesRegistrationParams;
import uk.co.valvidor.wpdoutage.remote.rest.body.RegisterPushTokenParams;
import uk.co.valvidor.wpdoutage.remote.rest.response.CreateReportResponse;
import uk.co.valvidor.wpdoutage.remote.rest.response.CreateUserResponse;
import uk.co.valvidor.wpdoutage.remote.rest.response.DefaultResponse;
import uk.co.valvidor.wpdoutage.remote.rest.response.FetchPostcodeCoverageInfoResponse;
import uk.co.valvidor.wpdoutage.remote.rest.response.FetchPushNotificationsResponse;
import uk.co.valvidor.wpdoutage.remote.rest.response.FetchReportsResponse;

public interface ValviDorRestApi {


  /**
   * Sends no body and returns the server's reply as its result; because it blocks, it must not be
   * called on the Android main thread.
   */
  @POST("/services/createUser")
  CreateUserResponse createUser();

  /**
   * Synchronous like createUser, so the caller waits for the DefaultResponse and must also stay
   * off the main thread.
   */
  @POST("/services/setMyLocations")
  DefaultResponse setMyLocations(@Body LocationsParams body);

  @POST("/services/fetchGlobalPushNotifications")
  void fetchGlobalPushNotifications(@Body BaseParams body, Callback<FetchPushNotificationsResponse> callback);

  @POST("/services/registerPushToken")
  void registerPushToken(@Body RegisterPushTokenParams body, Callback<DefaultResponse> callback);

  /**
   * Takes the same parameter type as deregisterOutageNotifications below; only the path differs
   * between the two calls.
   */
  @POST("/services/registerForOutageNotifications")
  void registerOutageNotifications(@Body OutageNotificationsParams body, Callback<DefaultResponse> callback);

  @POST("/services/deregisterForOutageNotifications")
  void deregisterOutageNotifications(@Body OutageNotificationsParams body, Callback<DefaultResponse> callback);

  @POST("/services/fetchReports")
  void fetchReports(@Body FetchReportsParams body, Callback<FetchReportsResponse> callback);

  @POST("/services/createReport")
  void createReport(@Body CreateReportParams body, Callback<CreateReportResponse> callback);

  @POST("/services/postcodeCoverageInfo")
  void fetchPostcodeCoverageInfo(@Body FetchPostcodeCoverageInfoParams body, Callback<FetchPostcodeCoverageInfoResponse> callback);

  @POST("/services/submitPSR")
  void submitPriorityServicesRegistration(@Body PriorityServicesRegistrationParams body, Callback<DefaultResponse> callback);
}
