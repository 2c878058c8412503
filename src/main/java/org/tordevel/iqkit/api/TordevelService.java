/*
 * Declares the server's REST endpoints for Retrofit, mostly as RxJava Observables; versionCheck
 * instead reports through a Callback. Request encodings differ by method: query parameters, form
 * fields with @FormUrlEncoded, multipart parts with @Multipart, and a raw @Body. Several methods
 * post different field sets to the same profile path. The kind of body decides how
 * ApiRequestInterceptor parses it for the signature: form and multipart bodies of POST requests
 * become signed parameters.
 */
package org.tordevel.iqkit.api;

import java.util.List;
import java.util.Map;

import org.tordevel.iqkit.model.ChannelsResult;
import org.tordevel.iqkit.model.Coupon;
import org.tordevel.iqkit.model.NewsItem;
import org.tordevel.iqkit.model.SearchResult;
import org.tordevel.iqkit.model.UserAccount;
import org.tordevel.iqkit.model.UserCoupon;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.HEAD;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

import rx.Observable;

public interface TordevelService {
    /**
     * A HEAD request to the root with Version-Check: true, which makes ApiRequestInterceptor omit
     * IQ-API-VERSION. A RetrofitError from this call can be passed to AppUpdate to read the build
     * headers or a 501 status.
     */
    @HEAD("/")
    @Headers(ApiRequestInterceptor.VERSION_CHECK_HEADER + ": true")
    void versionCheck(Callback<Void> callback);

    /**
     * The q query parameter becomes part of the signed uri, because the interceptor appends the
     * query string to the path.
     */
    @GET("/search/keyword")
    Observable<SearchResult> searchByKeyword(@Query("q") String q);

    /**
     * The image goes as a multipart part named q. When the interceptor parses this body for the
     * signature, it leaves out parts whose content is a binary stream.
     */
    @POST("/search/image")
    @Multipart
    Observable<SearchResult> searchByImage(@Part("q") TypedFile file);

    @GET("/search/barcode")
    Observable<SearchResult> searchByBarcode(
            @Query("q") String q
    );

    @GET("/tordevel/news")
    Observable<List<NewsItem>> getNewsItems(
            @Query("preview_width") int width,
            @Query("preview_height") int height);

    /**
     * The values are TypedStrings, so they go as multipart parts (a form field would send their
     * toString(), "TypedString[...]").
     */
    @Multipart
    @POST("/log/search")
    Observable<Void> logSearch(
            @Part("q") TypedString query,
            @Part("channel_id") TypedString channelId);

    @GET("/tordevel/channels")
    Observable<ChannelsResult> getChannels(
            @Query("group_img_width") int groupImgWidth,
            @Query("group_img_height") int groupImgHeight,
            @Query("img_width") int imgWidth,
            @Query("img_height") int imgHeight);

    /**
     * Sent as form fields, so the interceptor parses trigger_id and frame into the signed
     * parameters.
     */
    @POST("/log/match")
    @FormUrlEncoded
    Observable<Boolean[]> logMatch(@Field("trigger_id") String triggerId, @Field("frame") Integer frame);

    @POST("/tordevel/session")
    @FormUrlEncoded
    Observable<UserAccount> sessionLogin(
            @Field("email") String email,
            @Field("password") String password,
            @Field("avatar_width") String imageWidth,
            @Field("avatar_height") String imageHeight
    );

    @POST("/tordevel/session/facebook")
    @FormUrlEncoded
    Observable<UserAccount> sessionLoginFacebook(
            @Field("access_token") String accessToken,
            @Field("avatar_width") String imageWidth,
            @Field("avatar_height") String imageHeight
    );

    @DELETE("/tordevel/session")
    Observable<Void> sessionLogout();

    /**
     * Mixes text parts with the avatar file part. The text parts are TypedStrings so each is sent
     * as its plain value.
     */
    @POST("/tordevel/user")
    @Multipart
    Observable<UserAccount> userRegister(
            @Part("email") TypedString email,
            @Part("password") TypedString password,
            @Part("gender") TypedString gender,
            @Part("birthdate") TypedString dob,
            @Part("first_name") TypedString firstName,
            @Part("middle_name") TypedString middleName,
            @Part("last_name") TypedString lastName,
            @Part("phone") TypedString phone,
            @Part("phone_prefix") TypedString phonePrefix,
            @Part("avatar") TypedFile avatarImage,
            @Part("avatar_width") TypedString imageWidth,
            @Part("avatar_height") TypedString imageHeight
    );

    /**
     * The four profile methods share this path and differ only in the fields they send and in form
     * versus multipart encoding.
     */
    @POST("/tordevel/user/profile")
    @FormUrlEncoded
    Observable<UserAccount> userUpdate(
            @Field("gender") String gender,
            @Field("birthdate") String dob,
            @Field("first_name") String firstName,
            @Field("password") String password
    );

    @POST("/tordevel/user/profile")
    @FormUrlEncoded
    Observable<UserAccount> userUpdateFacebook(
            @Field("gender") String gender,
            @Field("birthdate") String dob
    );

    @POST("/tordevel/user/profile")
    @FormUrlEncoded
    Observable<UserAccount> userUpdatePassword(
            @Field("password") String password
    );

    /**
     * The only profile update sent as multipart, because it carries the image file.
     */
    @POST("/tordevel/user/profile")
    @Multipart
    Observable<UserAccount> userUpdateAvatar(
            @Part("avatar") TypedFile image,
            @Part("avatar_width") TypedString imageWidth,
            @Part("avatar_height") TypedString imageHeight
    );

    @GET("/tordevel/user/coupons")
    Observable<List<UserCoupon>> getUserCoupons();

    /**
     * Every map entry becomes a query parameter, and so is included in the signed uri.
     */
    @GET("/tordevel/coupons")
    Observable<List<Coupon>> getCoupons(@QueryMap Map<String, String> options);

    @DELETE("/tordevel/user/coupons")
    Observable<Void> deleteCoupon(@Query("coupon_user_id") Integer coupon_user_id);

    /**
     * coupon_id travels in the query string while a separate raw string is sent as the body.
     */
    @POST("/tordevel/user/coupons")
    Observable<Void> addCoupon(@Query("coupon_id") Integer coupon_id, @Body String body);


    @GET("/foo")
    Observable<Map> testApi();

}
