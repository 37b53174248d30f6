/*
 * Retrofit interface for the site's user, passenger, order, refund, static page and race search
 * endpoints. Most paths ask for JSON through _format=json. Several calls return a raw JsonElement
 * or ResponseBody for the caller to parse. Each call that takes an X-CSRF-Token header expects the
 * token fetched through getToken. The calls run through the DrupalApi client, so session cookies
 * set by login are sent with later calls until cleared.
 */
package org.norvitia.buspay.api.Drupal;

import com.google.gson.JsonElement;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.norvitia.buspay.api.Drupal.model.DefaultResponse;
import org.norvitia.buspay.api.Drupal.model.LoginRequest;
import org.norvitia.buspay.api.Drupal.model.OrderReserveRequest;
import org.norvitia.buspay.api.Drupal.model.OrdersResponse;
import org.norvitia.buspay.api.Drupal.model.PassengerRequest;
import org.norvitia.buspay.api.Drupal.model.PassengersResponse;
import org.norvitia.buspay.api.Drupal.model.PasswordRequest;
import org.norvitia.buspay.api.Drupal.model.PasswordResponse;
import org.norvitia.buspay.api.Drupal.model.ProfileRequest;
import org.norvitia.buspay.api.Drupal.model.ProfileResponse;
import org.norvitia.buspay.api.Drupal.model.RefundRequest;
import org.norvitia.buspay.api.Drupal.model.ReserveResponse;
import org.norvitia.buspay.api.Drupal.model.SearchRacesResponse;
import org.norvitia.buspay.api.Drupal.model.StaticResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DrupalService {
    /**
     * Returns the raw JSON tree. Retrofit rejects a null userId because path values cannot be
     * null.
     */
    @GET("user/{user_id}?_format=json")
    Call<JsonElement> profile(@Path("user_id") Integer userId);

    /**
     * Uses the same user path as profile, with a typed request and response and a CSRF token
     * header.
     */
    @PATCH("user/{user_id}?_format=json")
    Call<ProfileResponse> patchProfile(@Path("user_id") Integer userId, @Header("X-CSRF-Token") String token, @Body ProfileRequest body);

    @POST("user/login?_format=json")
    Call<JsonElement> login(@Body LoginRequest body);

    @POST("api/UniversalRestorePassword?_format=json")
    Call<PasswordResponse> restorePassword(@Body PasswordRequest body);

    /**
     * The leading slash resolves the path against the host root instead of under the base URL
     * path. The same applies to orderInfo and both refund calls.
     */
    @POST("/api/AutoRegistration?_format=json")
    Call<PasswordResponse> autoRegistration(@Body PasswordRequest body);

    /**
     * Returned as a raw body, bypassing the Gson converter.
     */
    @GET("rest/session/token?_format=json")
    Call<ResponseBody> getToken();

    @POST("api/orderReserve?_format=json")
    Call<ReserveResponse> orderReserve(@Header("X-CSRF-Token") String token, @Body OrderReserveRequest request);

    /**
     * Fixed query values: a page size of 100 and a literal load_more_from of "undefined".
     */
    @GET("api/MyPassengers?load_more_from=undefined&per_page=100&_format=json")
    Call<PassengersResponse> getPassengers();

    /**
     * The untyped HashMap is serialized by Gson as a JSON object body. The Accept header asks for
     * a JSON reply.
     */
    @Headers("Accept: application/json")
    @PATCH("api/cancelOrder/{batch_id}?_format=json")
    Call<JsonElement> cancelOrder(@Path("batch_id") Integer batchId, @Header("X-CSRF-Token") String token, @Body HashMap body);

    @POST("api/passengerCreate?_format=json")
    Call<JsonElement> createPassenger(@Header("X-CSRF-Token") String token, @Body PassengerRequest request);

    @PATCH("api/passengerCreate/{user_id}?_format=json")
    Call<JsonElement> patchPassenger(@Path("user_id") Integer userId, @Header("X-CSRF-Token") String token, @Body PassengerRequest request);

    /**
     * DELETE with no body, identified only by the path id and the CSRF token.
     */
    @DELETE("entity/passenger/{user_id}?_format=json")
    Call<JsonElement> deletePassenger(@Path("user_id") Integer userId, @Header("X-CSRF-Token") String token);

    /**
     * Requests up to 100 items per page through a fixed query value.
     */
    @GET("api/myOrders?items_per_page=100&_format=json")
    Call<OrdersResponse> getBatches();

    @GET("/admin/orders/av45order/{order_id}?_format=json")
    Call<OrdersResponse.OrderInfo> orderInfo(@Path("order_id") String orderId);

    /**
     * A GET that still sends the CSRF token header, unlike the other reads here.
     */
    @GET("admin/batch/av45batch/{batch_id}?_format=json")
    Call<OrdersResponse.Batch> batchInfo(@Path("batch_id") Integer batchId, @Header("X-CSRF-Token") String token);

    /**
     * Both refund calls take the ticket id as a String path value plus a RefundRequest body.
     */
    @POST("/api/insuranceReturn/{ticket_id}?_format=json")
    Call<JsonElement> refundInsurance(@Path("ticket_id") String ticketId, @Header("X-CSRF-Token") String token, @Body RefundRequest body);

    @POST("/api/ticketReturn/{ticket_id}?_format=json")
    Call<JsonElement> refundTicket(@Path("ticket_id") String ticketId, @Header("X-CSRF-Token") String token, @Body RefundRequest body);

    @GET("api/UserLogout?_format=json")
    Call<DefaultResponse> logout();

    /**
     * The slug is URL-encoded into the path.
     */
    @GET("static/{slug}?_format=json")
    Call<StaticResponse> getPage(@Path("slug") String page);

    /**
     * All four values are primitives, so every parameter is always sent, including return_date.
     */
    @GET("api/searchRaces")
    Call<SearchRacesResponse> searchRaces(@Query("dispatch_group") int dispatch,
                                          @Query("arrival_group") int arrival,
                                          @Query("date") long date,
                                          @Query("return_date") long returnDate);
}
