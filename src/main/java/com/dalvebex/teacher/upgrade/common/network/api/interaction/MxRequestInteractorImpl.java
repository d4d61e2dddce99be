/*
 * Implements the request contract by turning each request bean into Retrofit service arguments and
 * running the call through one shared helper. Each method reads path ids such as userId, areaId,
 * orderId or courseId straight from the bean's fields. It builds the query map with
 * RequestEncoder.toBaseQueryMap or toQueryMap, and for POST calls it builds the form body with
 * toFieldMap. It then passes the resulting Observable to execute, which subscribes the caller's
 * ProgressSubscriber and returns the Subscription. The only state is the injected service, which
 * is final.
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
import com.dalvebex.teacher.upgrade.bean.response.BaseResp;
import com.dalvebex.teacher.upgrade.bean.response.ExerciseResp;
import com.dalvebex.teacher.upgrade.bean.response.FeedBackResp;
import com.dalvebex.teacher.upgrade.bean.response.FetchPwdResp;
import com.dalvebex.teacher.upgrade.bean.response.FetchVerifyCodeResp;
import com.dalvebex.teacher.upgrade.bean.response.ForgotPwdResp;
import com.dalvebex.teacher.upgrade.bean.response.GetActiveCountResp;
import com.dalvebex.teacher.upgrade.bean.response.GetAlipayInfoResp;
import com.dalvebex.teacher.upgrade.bean.response.GetAreaResp;
import com.dalvebex.teacher.upgrade.bean.response.GetCourseInfoResp;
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
import com.dalvebex.teacher.upgrade.common.network.api.params.RequestEncoder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps nothing between calls except the service, so each method's result depends only on its
 * request bean and its subscriber.
 */
public class MxRequestInteractorImpl implements MxRequestInteractor {
    /**
     * Set once in the constructor, so every call goes through the same service instance.
     */
    private final MxdService service;

    /**
     * Built by a javax.inject dependency injector, which must be able to supply an MxdService. A
     * null service would fail only at the first call, with a NullPointerException.
     */
    @Inject
    public MxRequestInteractorImpl(MxdService service) {
        this.service = service;
    }

    /**
     * Every method uses this helper, so all requests get the same threading. The bound T extends
     * BaseResp makes the compiler check that each response type used here extends BaseResp.
     */
    private <T extends BaseResp> Subscription execute(ProgressSubscriber<T> subscriber, Observable<T> observable) {
        // subscribeOn(Schedulers.io()) moves the subscription, and the request work it starts,
        // onto the IO pool so the calling thread is not held.
        // observeOn(AndroidSchedulers.mainThread()) then posts onNext, onError and onCompleted
        // back to the Android main thread, so the subscriber may touch views. Without observeOn,
        // results would arrive on an IO thread. The returned Subscription lets the caller stop
        // delivery.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public Subscription login2(LoginRequest req, ProgressSubscriber<LoginResp> subscriber) {
        // A POST builds two maps from the same bean: the base query map for the URL and the field
        // map for the body. register, checkVerifyCode, resetNick, resetPwd, forgetPwd,
        // setReceiptAddress, setUserProfile and feedback have the same shape.
        return execute(subscriber, service.login(RequestEncoder.toBaseQueryMap(req), RequestEncoder.toFieldMap(req)));
    }

    @Override
    public Subscription register2(RegisterRequest req, ProgressSubscriber<RegisterResp> subscriber) {
        return execute(subscriber, service.register(RequestEncoder.toBaseQueryMap(req), RequestEncoder.toFieldMap(req)));
    }

    @Override
    public Subscription checkVerifyCode2(FetchPwdRequest req, ProgressSubscriber<FetchPwdResp> subscriber) {
        return execute(subscriber, service.checkVerifyCode(RequestEncoder.toBaseQueryMap(req), RequestEncoder.toFieldMap(req)));
    }

    @Override
    public Subscription fetchVerifyCode2(FetchVerifyCodeRequest req, ProgressSubscriber<FetchVerifyCodeResp> subscriber) {
        // This GET uses toQueryMap rather than toBaseQueryMap, and nothing from the bean goes into
        // a body.
        return execute(subscriber, service.fetchVerifyCode(RequestEncoder.toQueryMap(req)));
    }

    @Override
    public Subscription getArea2(GetAreaRequest req, ProgressSubscriber<GetAreaResp> subscriber) {
        // Unlike the other GET methods here, this one builds its query with toBaseQueryMap. It
        // takes the path id from req.userId.
        return execute(subscriber, service.getArea(req.userId, RequestEncoder.toBaseQueryMap(req)));
    }

    @Override
    public Subscription resetNick2(ResetNickRequest req, ProgressSubscriber<ResetNickResp> subscriber) {
        return execute(subscriber, service.resetNick(RequestEncoder.toBaseQueryMap(req), RequestEncoder.toFieldMap(req)));
    }

    @Override
    public Subscription resetPwd2(ResetPwdRequest req, ProgressSubscriber<ResetPwdResp> subscriber) {
        return execute(subscriber, service.resetPwd(RequestEncoder.toBaseQueryMap(req), RequestEncoder.toFieldMap(req)));
    }

    @Override
    public Subscription forgetPwd2(ForgotPwdRequest req, ProgressSubscriber<ForgotPwdResp> subscriber) {
        return execute(subscriber, service.forgetPwd(RequestEncoder.toBaseQueryMap(req), RequestEncoder.toFieldMap(req)));
    }

    @Override
    public Subscription setReceiptAddress2(RecpAddressRequest req, ProgressSubscriber<RecpAddressResp> subscriber) {
        // req.userId is read when this method runs, so it must already hold the target user's id
        // before the call is made.
        return execute(subscriber, service.setReceiptAddress(req.userId, RequestEncoder.toBaseQueryMap(req), RequestEncoder.toFieldMap(req)));
    }

    @Override
    public Subscription setUserProfile2(SetProfileRequest req, ProgressSubscriber<SetProfileResp> subscriber) {
        return execute(subscriber, service.setUserProfile(req.userId, RequestEncoder.toBaseQueryMap(req), RequestEncoder.toFieldMap(req)));
    }

    @Override
    public Subscription paperlist2(PaperListRequest req, ProgressSubscriber<PaperListResp> subscriber) {
        return execute(subscriber, service.paperlist(req.userId, RequestEncoder.toQueryMap(req)));
    }

    @Override
    public Subscription paperlistByArea2(PaperListByAreaRequest req, ProgressSubscriber<PaperListByAreaResp> subscriber) {
        // Both path values come from the bean: userId fills the first segment and areaId the
        // second.
        return execute(subscriber, service.paperlistByArea(req.userId, req.areaId, RequestEncoder.toQueryMap(req)));
    }

    @Override
    public Subscription exercises2(ExerciseRequest req, ProgressSubscriber<ExerciseResp> subscriber) {
        return execute(subscriber, service.exercises(req.userId, RequestEncoder.toQueryMap(req)));
    }

    @Override
    public Subscription feedback2(FeedBackRequest req, ProgressSubscriber<FeedBackResp> subscriber) {
        return execute(subscriber, service.feedback(req.userId, RequestEncoder.toBaseQueryMap(req), RequestEncoder.toFieldMap(req)));
    }

    @Override
    public Subscription notification2(NotificationReq req, ProgressSubscriber<NotificationResp> subscriber) {
        return execute(subscriber, service.notification(RequestEncoder.toQueryMap(req)));
    }

    @Override
    public Subscription getActiveCount2(BaseRequest req, ProgressSubscriber<GetActiveCountResp> subscriber) {
        // Accepts a BaseRequest, so an instance of any subclass can be passed; only its userId and
        // the query map built from it are used.
        return execute(subscriber, service.getActiveCount(req.userId, RequestEncoder.toQueryMap(req)));
    }

    @Override
    public Subscription getAlipayInfo2(GetAlipayInfoRequest req, ProgressSubscriber<GetAlipayInfoResp> subscriber) {
        // Both ids come from bean fields and become path segments in order, userId then orderId.
        return execute(subscriber, service.getAlipayInfo(req.userId, req.orderId, RequestEncoder.toQueryMap(req)));
    }

    @Override
    public Subscription getCourseInfo2(GetCourseInfoRequest req, ProgressSubscriber<GetCourseInfoResp> subscriber) {
        // userId 12 and courseId 34 would call /mv/course/get_course/12/34, with the query map
        // appended.
        return execute(subscriber, service.getCourseInfo(req.userId, req.courseId, RequestEncoder.toQueryMap(req)));
    }

    @Override
    public Subscription getSubjects2(GetSubjectsReq req, ProgressSubscriber<GetSubjectsResp> subscriber) {
        // Like notification2, sends no path value, so the whole request travels in the query map.
        return execute(subscriber, service.getSubjects(RequestEncoder.toQueryMap(req)));
    }
}
