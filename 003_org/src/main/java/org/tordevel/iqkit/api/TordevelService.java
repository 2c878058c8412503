/*
 * Declares the API's HTTP endpoints as Retrofit methods that return RxJava Observables. The
 * annotations choose where each argument goes: @Query into the URL, @Field into a form-encoded
 * body, @Part into a multipart body and @Body as the whole body. Paths are relative to the base
 * URL of whatever RestAdapter builds the interface.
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

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

import rx.Observable;

/**
 * Endpoint definitions for the API.
 * <p/>
 * All calls to the API are requested through here.
 */
public interface TordevelService {

    /**
     * The keyword is sent URL-encoded as the q query parameter.
     */
    @GET("/search/keyword")
    Observable<SearchResult> searchByKeyword(
            @Query("q") String query);

    /**
     * The image file is sent as the multipart part q, with the TypedFile's own MIME type.
     */
    @Multipart
    @POST("/search/image")
    Observable<SearchResult> searchByImage(
            @Part("q") TypedFile image);

    /**
     * The beacon's UUID and its major and minor numbers go as query parameters; the ints are
     * written in decimal.
     */
    @GET("/search/beacon")
	Observable<SearchResult> searchByBeacon(
            @Query("uuid") String uuid,
            @Query("major") int major,
            @Query("minor") int minor);

    @GET("/search/barcode")
	Observable<SearchResult> searchByBarcode(
            @Query("q") String barcode);

    /**
     * The requested preview image size, in the units the server expects.
     */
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

    /**
     * Two size pairs: one for group images and one for individual channel images.
     */
    @GET("/tordevel/channels")
    Observable<ChannelsResult> getChannels(
            @Query("group_img_width") int groupImgWidth,
            @Query("group_img_height") int groupImgHeight,
            @Query("img_width") int imgWidth,
            @Query("img_height") int imgHeight);

    /**
     * Signs in with email and password, sent as form fields; the avatar size asks for a matching
     * avatar URL in the returned account.
     */
    @FormUrlEncoded
    @POST("/tordevel/session")
    Observable<UserAccount> sessionLogin(
            @Field("email") String email,
            @Field("password") String password,
            @Field("avatar_width") String avatarWidth,
            @Field("avatar_height") String avatarHeight);

    /**
     * Signs in with a Facebook access token instead of a password, returning the same account
     * type.
     */
    @FormUrlEncoded
    @POST("/tordevel/session/facebook")
    Observable<UserAccount> sessionLoginFacebook(
            @Field("access_token") String accessToken,
            @Field("avatar_width") String avatarWidth,
            @Field("avatar_height") String avatarHeight);

    /**
     * Ends the current session; the request has no body and the response has no content.
     */
    @DELETE("/tordevel/session")
    Observable<Void> sessionLogout();

    /**
     * Registration is multipart so that the avatar file can travel with the text fields, each
     * wrapped as a TypedString part.
     */
    @Multipart
    @POST("/tordevel/user")
    Observable<UserAccount> userRegister(
            @Part("email") TypedString email,
            @Part("password") TypedString password,
            @Part("gender") TypedString gender,
            @Part("birthdate") TypedString birthdate,
            @Part("first_name") TypedString firstName,
            @Part("middle_name") TypedString middleName,
            @Part("last_name") TypedString lastName,
            @Part("phone") TypedString phone,
            @Part("phone_prefix") TypedString phonePrefix,
            @Part("avatar") TypedFile avatar,
            @Part("avatar_width") TypedString avatarWidth,
            @Part("avatar_height") TypedString avatarHeight);

    /**
     * userUpdate, userUpdatePassword and userUpdateAvatar all post to /tordevel/user/profile and
     * differ only in the fields or parts they send.
     */
    @FormUrlEncoded
    @POST("/tordevel/user/profile")
    Observable<UserAccount> userUpdate(
            @Field("gender") String gender,
            @Field("birthdate") String birthdate,
            @Field("first_name") String firstName,
            @Field("middle_name") String middleName,
            @Field("last_name") String lastName,
            @Field("phone") String phone,
            @Field("phone_prefix") String phonePrefix,
            @Field("avatar_width") String avatarWidth,
            @Field("avatar_height") String avatarHeight);

    /**
     * Sends only the password field to the shared profile path.
     */
    @FormUrlEncoded
    @POST("/tordevel/user/profile")
    Observable<UserAccount> userUpdatePassword(
            @Field("password") String password);

    /**
     * Multipart, because the avatar is a file.
     */
    @Multipart
    @POST("/tordevel/user/profile")
    Observable<UserAccount> userUpdateAvatar(
            @Part("avatar") TypedFile avatar,
            @Part("avatar_width") TypedString avatarWidth,
            @Part("avatar_height") TypedString avatarHeight);

    @GET("/tordevel/user/coupons")
    Observable<List<UserCoupon>> getUserCoupons();

    /**
     * Each map entry becomes its own query parameter, so callers choose the filters at run time.
     */
    @GET("/tordevel/coupons")
    Observable<List<Coupon>> getCoupons(
            @QueryMap Map<String, String> options);

    /**
     * Removes the user's coupon identified by its per-user id, not the catalogue coupon id.
     */
    @DELETE("/tordevel/user/coupons")
    Observable<Void> deleteCoupon(
            @Query("coupon_user_id") Integer couponUserId);

    /**
     * The coupon id goes in the query, while the String argument is written by the configured
     * converter as the request body.
     */
    @POST("/tordevel/user/coupons")
    Observable<Void> addCoupon(
            @Query("coupon_id") Integer couponId,
            @Body String dontChange);

    /**
     * Returns the response parsed into a raw Map.
     */
    @GET("/foo")
    Observable<Map> testApi();
}
