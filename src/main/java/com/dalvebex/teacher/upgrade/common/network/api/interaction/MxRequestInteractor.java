/*
 * Declares the client's remote calls in two layers. The nested service interface maps each call to
 * an HTTP endpoint through Retrofit annotations and returns an RxJava Observable of a typed
 * response. The outer methods, whose names end in "2", take a request bean plus a
 * ProgressSubscriber and return a Subscription the caller can cancel. An implementation turns each
 * bean into query and form maps, calls the matching service method and subscribes the subscriber
 * to the result. POST endpoints carry data in both the query string and a form-encoded body, while
 * GET endpoints carry it only in the query string and in path segments such as the user id.
 */
package com.dalvebex.teacher.upgrade.common.network.api.interaction;

import com.dalvebex.teacher.upgrade.bean.request.BaseRequest;
import com.dalvebex.teacher.upgrade.bean.request.ExerciseRequest;
import com.dalvebex.teacher.upgrade.bean.request.FeedBackRequest;
import com.dalvebex.teacher.upgrade.bean.request.FetchPwdRequest;
import com.dalvebex.teacher.upgrade.bean.request.FetchVerifyCodeRequest;
import com.dalvebex.teacher.upgrade.bean.request.ForgotPwdRequest;
import com.dalvebex.teacher.upgrade.bean.request.GetAlipayInfoRequest;
import com.dalvebex.teacher.upgrade.bean.request.GetAreaRequest;
import com.dalvebex.teacher.upgrade.bean.request.GetCourseInfoRequest;
import com.dalvebex.teacher.upgrade.bean.request.GetSubjectsReq;
import com.dalvebex.teacher.upgrade.bean.request.LoginRequest;
import com.dalvebex.teacher.upgrade.bean.request.NotificationReq;
import com.dalvebex.teacher.upgrade.bean.request.PaperListByAreaRequest;
import com.dalvebex.teacher.upgrade.bean.request.PaperListRequest;
import com.dalvebex.teacher.upgrade.bean.request.RecpAddressRequest;
import com.dalvebex.teacher.upgrade.bean.request.RegisterRequest;
import com.dalvebex.teacher.upgrade.bean.request.ResetNickRequest;
import com.dalvebex.teacher.upgrade.bean.request.ResetPwdRequest;
import com.dalvebex.teacher.upgrade.bean.request.SetProfileRequest;
import com.dalvebex.teacher.upgrade.bean.response.ExerciseResp;
import com.dalvebex.teacher.upgrade.bean.response.FeedBackResp;
import com.dalvebex.teacher.upgrade.bean.response.FetchPwdResp;
import com.dalvebex.teacher.upgrade.bean.response.FetchVerifyCodeResp;
import com.dalvebex.teacher.upgrade.bean.response.FindQuestionFavoriteResp;
import com.dalvebex.teacher.upgrade.bean.response.ForgotPwdResp;
import com.dalvebex.teacher.upgrade.bean.response.GetActiveCountResp;
import com.dalvebex.teacher.upgrade.bean.response.GetAlipayInfoResp;
import com.dalvebex.teacher.upgrade.bean.response.GetAreaResp;
import com.dalvebex.teacher.upgrade.bean.response.GetCourseInfoResp;
import com.dalvebex.teacher.upgrade.bean.response.GetFavoritesResp;
import com.dalvebex.teacher.upgrade.bean.response.GetSubjectsResp;
import com.dalvebex.teacher.upgrade.bean.response.LoginResp;
import com.dalvebex.teacher.upgrade.bean.response.NotificationResp;
import com.dalvebex.teacher.upgrade.bean.response.PaperListByAreaResp;
import com.dalvebex.teacher.upgrade.bean.response.PaperListResp;
import com.dalvebex.teacher.upgrade.bean.response.RecpAddressResp;
import com.dalvebex.teacher.upgrade.bean.response.RegisterResp;
import com.dalvebex.teacher.upgrade.bean.response.ResetNickResp;
import com.dalvebex.teacher.upgrade.bean.response.ResetPwdResp;
import com.dalvebex.teacher.upgrade.bean.response.SetProfileResp;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Subscription;

/**
 * Contract for callers that want a request started and its result delivered to a subscriber,
 * without handling the maps, path values or threading that the nested service needs.
 */
public interface MxRequestInteractor {

    /**
     * Retrofit builds each method body from its annotations. Every path starts with "/", so it is
     * resolved against the host of the base URL and replaces any path the base URL has. An
     * Observable return type needs an RxJava call adapter registered on the Retrofit instance;
     * without one, calling a method fails with an IllegalArgumentException.
     */
    interface MxdService {
        @FormUrlEncoded
        @POST("/mv/user/login")
        Observable<LoginResp> login(@QueryMap Map<String, String> configs,
                                                @FieldMap Map<String, String> fileds);

        @FormUrlEncoded
        @POST("/mv/user/register")
        Observable<RegisterResp> register(@QueryMap Map<String, String> configs,
                                                       @FieldMap Map<String, String> fileds);

        @FormUrlEncoded
        @POST("/mv/user/check_verifycode")
        Observable<FetchPwdResp> checkVerifyCode(@QueryMap Map<String, String> configs,
                                                            @FieldMap Map<String, String> fileds);

        @GET("/mv/user/get_verifycode")
        Observable<FetchVerifyCodeResp> fetchVerifyCode(@QueryMap Map<String, String> configs);

        /**
         * The userId is written into the {userId} segment as its decimal text, URL-encoded, so
         * userId 42 gives /mv/userprofile/42/areadict. The annotation name must match the
         * placeholder exactly.
         */
        @GET("/mv/userprofile/{userId}/areadict")
        Observable<GetAreaResp> getArea(@Path("userId") long userId,
                                                     @QueryMap Map<String, String> configs);

        @FormUrlEncoded
        @POST("/mv/user/reset_nick")
        Observable<ResetNickResp> resetNick(@QueryMap Map<String, String> configs,
                                                         @FieldMap Map<String, String> fileds);

        @FormUrlEncoded
        @POST("/mv/user/reset_passwd")
        Observable<ResetPwdResp> resetPwd(@QueryMap Map<String, String> configs,
                                                       @FieldMap Map<String, String> fileds);

        @FormUrlEncoded
        @POST("/mv/user/forget_passwd")
        Observable<ForgotPwdResp> forgetPwd(@QueryMap Map<String, String> configs,
                                                         @FieldMap Map<String, String> fileds);

        /**
         * Combines three inputs: the user id in the path, the query map in the URL and the form
         * fields in the body. setUserProfile and feedback use the same shape.
         */
        @FormUrlEncoded
        @POST("/mv/user/{userId}/receipt_addr")
        Observable<RecpAddressResp> setReceiptAddress(@Path("userId") long userId,
                                                                   @QueryMap Map<String, String> configs,
                                                                   @FieldMap Map<String, String> fileds);

        @FormUrlEncoded
        @POST("/mv/userprofile/{userId}/setprofile")
        Observable<SetProfileResp> setUserProfile(@Path("userId") long userId,
                                                               @QueryMap Map<String, String> configs,
                                                               @FieldMap Map<String, String> fileds);

        @GET("/mv/paperlist/{userId}/list")
        Observable<PaperListResp> paperlist(@Path("userId") long userId,
                                                         @QueryMap Map<String, String> configs);

        /**
         * Path values are matched by annotation name, not by parameter order, so userId 7 and
         * areaId 3 give /mv/paperlist/7/3/listbyareaid. areaId is an int, while the user ids
         * throughout are long.
         */
        @GET("/mv/paperlist/{userId}/{areaId}/listbyareaid")
        Observable<PaperListByAreaResp> paperlistByArea(@Path("userId") long userId,
                                                                     @Path("areaId") int areaId,
                                                                     @QueryMap Map<String, String> configs);

        @GET("/mv/essay/{userId}/exercises")
        Observable<ExerciseResp> exercises(@Path("userId") long userId,
                                                        @QueryMap Map<String, String> configs);

        @FormUrlEncoded
        @POST("/mv/feedback/{userId}/submit")
        Observable<FeedBackResp> feedback(@Path("userId") long userId,
                                                       @QueryMap Map<String, String> configs,
                                                       @FieldMap Map<String, String> fileds);

        /**
         * Has no path value, so the query map is the only input this call sends.
         */
        @GET("/mv/app_message/list")
        Observable<NotificationResp> notification(@QueryMap Map<String, String> configs);


        @GET("/mv/userprofile/{userId}/getActiveCount")
        Observable<GetActiveCountResp> getActiveCount(@Path("userId") long userId,
                                                                   @QueryMap Map<String, String> configs);

        /**
         * Both ids are long path segments, so userId 5 and orderId 900 give /mv/pay/alipay/5/900.
         */
        @GET("/mv/pay/alipay/{userId}/{orderId}")
        Observable<GetAlipayInfoResp> getAlipayInfo(@Path("userId") long userId,
                                                                 @Path("orderId") long orderId,
                                                                 @QueryMap Map<String, String> configs);

        @GET("/mv/course/get_course/{userId}/{courseId}")
        Observable<GetCourseInfoResp> getCourseInfo(@Path("userId") long userId,
                                                                 @Path("courseId") long courseId,
                                                                 @QueryMap Map<String, String> configs);
        //获取科目列表
        @GET("/mv/xingce/subjects")
        Observable<GetSubjectsResp> getSubjects(@QueryMap Map<String, String> configs);

        /**
         * Path text is sent exactly as written, so the Favoriten segment reaches the server with
         * that spelling and case.
         */
        @GET("/mv/Favoriten/{userId}/favorites")
        Observable<GetFavoritesResp> getFavorites(@Path("userId") long userId,
                                                               @QueryMap Map<String, String> configs);

        /**
         * Shares the /mv/Favoriten/{userId} prefix with getFavorites and differs only in the last
         * segment.
         */
        @GET("/mv/Favoriten/{userId}/find_question_favorite")
        Observable<FindQuestionFavoriteResp> findQuestionFavorite(@Path("userId") long userId,
                                                                               @QueryMap Map<String, String> configs);
    }

    /**
     * Each method below builds the maps from its bean, starts the matching service call and
     * subscribes the given subscriber. It returns that Subscription, and unsubscribing stops
     * further callbacks to the subscriber.
     */
    Subscription login2(LoginRequest req, ProgressSubscriber<LoginResp> subscriber);

    Subscription register2(RegisterRequest req, ProgressSubscriber<RegisterResp> subscriber);

    /**
     * Takes a FetchPwdRequest, drives the check_verifycode endpoint and yields a FetchPwdResp.
     */
    Subscription checkVerifyCode2(FetchPwdRequest req, ProgressSubscriber<FetchPwdResp> subscriber);

    Subscription fetchVerifyCode2(FetchVerifyCodeRequest req, ProgressSubscriber<FetchVerifyCodeResp> subscriber);

    Subscription getArea2(GetAreaRequest req, ProgressSubscriber<GetAreaResp> subscriber);

    Subscription resetNick2(ResetNickRequest req, ProgressSubscriber<ResetNickResp> subscriber);

    Subscription resetPwd2(ResetPwdRequest req, ProgressSubscriber<ResetPwdResp> subscriber);

    Subscription forgetPwd2(ForgotPwdRequest req, ProgressSubscriber<ForgotPwdResp> subscriber);

    Subscription setReceiptAddress2(RecpAddressRequest req, ProgressSubscriber<RecpAddressResp> subscriber);

    Subscription setUserProfile2(SetProfileRequest req, ProgressSubscriber<SetProfileResp> subscriber);

    Subscription paperlist2(PaperListRequest req, ProgressSubscriber<PaperListResp> subscriber);

    Subscription paperlistByArea2(PaperListByAreaRequest req, ProgressSubscriber<PaperListByAreaResp> subscriber);

    Subscription exercises2(ExerciseRequest req, ProgressSubscriber<ExerciseResp> subscriber);

    Subscription feedback2(FeedBackRequest req, ProgressSubscriber<FeedBackResp> subscriber);

    Subscription notification2(NotificationReq req, ProgressSubscriber<NotificationResp> subscriber);

    /**
     * Takes the plain BaseRequest rather than a dedicated bean; the implementation reads the path
     * user id from it.
     */
    Subscription getActiveCount2(BaseRequest req, ProgressSubscriber<GetActiveCountResp> subscriber);

    Subscription getAlipayInfo2(GetAlipayInfoRequest req, ProgressSubscriber<GetAlipayInfoResp> subscriber);

    Subscription getCourseInfo2(GetCourseInfoRequest req, ProgressSubscriber<GetCourseInfoResp> subscriber);

    /**
     * Like notification2, this call has no path value, so only the query map built from the
     * request reaches the server.
     */
    Subscription getSubjects2(GetSubjectsReq req, ProgressSubscriber<GetSubjectsResp> subscriber);
}
