/*
 * Collects a course purchase from the launching intent, shows it, and turns the submit tap into a
 * server order followed by a payment handoff. initListeners reads the course extras and the
 * current user into fields, and onClick either switches the chosen method or calls submitOrder. On
 * success, submitOrder branches to WeChat, where startWxPay parses the returned XML into a
 * WeixinJson for WeixinPayShareHelper. Otherwise it goes to Alipay: requestAlipayInfo fetches the
 * order string, startAlipay runs the SDK on a new thread and paymentHandler toasts the outcome.
 * When the server says the order is already paid, queryWxPayResult polls its status and opens
 * PayResultActivity.
 */
package com.dalvebex.teacher.ui.lecture;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.WorkerThread;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.lesscode.util.LogUtils;
import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.CourseOrder;
import com.dalvebex.teacher.model.User;
import com.dalvebex.teacher.model.WeixinJson;
import com.dalvebex.teacher.pay.PayResult;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.bean.request.GetAlipayInfoRequest;
import com.dalvebex.teacher.upgrade.bean.response.GetAlipayInfoResp;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.utils.CommonUtils;
import com.dalvebex.teacher.utils.CourseFormatUtils;
import com.dalvebex.teacher.utils.WeixinPayShareHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 购买课程的时候，提交订单信息的Activity。
 */
public class PayCourseActivity extends BaseHTActivity {

    @Bind(R.id.tv_lecture_name)
    TextView lectureNameView;//课程名称
    @Bind(R.id.tv_lecture_time)
    TextView lectureTimeView;//课程时间
    @Bind(R.id.tv_phone)
    TextView phoneView;//手机号码
    @Bind(R.id.tv_price_text)
    TextView priceView;//课程价格

    @Bind(R.id.iv_select_wxpay) ImageView iv_select_wxpay;
    @Bind(R.id.iv_select_alipay) ImageView iv_select_alipay;
    @Bind(R.id.layout_alipay)
    View layout_alipay;

    /**
     * price is both displayed and sent as order_price, while promotionPrice is sent as pay_money.
     * Both stay 0.00 when their extras are absent.
     */
    private double price;//课程价格
    private double promotionPrice;//课程优惠价
    /**
     * Both times arrive as seconds in the intent and are multiplied by 1000 before date
     * formatting.
     */
    private long startTime;//开始时间
    private long endTime;//结束时间
    private long userId;//用户编号
    private long courseId;//课程id
    private User user;
    /**
     * Starts true, and initData hides the Alipay row, so submitOrder takes the WeChat branch
     * unless that row is shown and tapped.
     */
    private boolean wxPaySelected = true;
    private String courseName;
    /**
     * Runs the retries in queryWxPayResult. Posts carry no delay, so each retry starts on the next
     * pass of the message queue.
     */
    private Handler handler = new Handler();
    /**
     * Never reset, so the limit of ten in queryWxPayResult counts every status query this activity
     * instance makes.
     */
    private int retryCount;

    @Override
    public int getLayoutId() {
        return R.layout.act_pay_lecture;
    }

    @Override
    public void initData() {
        setRightText("支付结果");
        // 隐藏支付宝支付方式
        layout_alipay.setVisibility(View.GONE);
    }

    /**
     * Fills fields and views only when a current user exists. With no user, a toast is shown and
     * every field keeps its default, and submitOrder repeats the user check before sending
     * anything.
     */
    @Override
    public void initListeners() {
        //获取用户信息
        user = AppDataManager.getInstance().getCurrentUser();
        if(user == null){
            CommonUtils.showToast(getApplicationContext(), "获取用户信息失败，请重新登录");
        }else{
            userId = user.getUid();
            Intent intent = getIntent();
             courseName = intent.getStringExtra("courseName");
             lectureNameView.setText(courseName);
             price = intent.getDoubleExtra("price", 0.00);
             promotionPrice = intent.getDoubleExtra("promotion_price" ,0.00);
             //设置课程费用字符格式
            String priceStr = "需支付¥"+price;
            //通过内容构造SpannableString
            SpannableString styledContentStr = new SpannableString(priceStr);
            // Worked example: price 99.0 gives "需支付¥99.0" of length 8. Index 3 is ¥, so both spans
            // cover "¥99.0" at 24dp in green and leave the three-character prefix in the default
            // style.
            int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                    getResources().getDisplayMetrics());
            //设置不同的字体大小
            styledContentStr.setSpan(new AbsoluteSizeSpan(textSize), 3, priceStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            styledContentStr.setSpan(new ForegroundColorSpan(Color.parseColor("#00c15c")), 3, priceStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            priceView.setText(styledContentStr);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            startTime = intent.getLongExtra("start_time", 0);
            endTime = intent.getLongExtra("end_time", 0);
            courseId = intent.getLongExtra("courseId", 0);
            // Both dates are formatted as yyyy.MM.dd into courseTitleFormat together with the
            // periods extra, which defaults to 1 when absent.
            lectureTimeView.setText(String.format(CourseFormatUtils.courseTitleFormat, sdf.format(new Date(1000L * startTime)), sdf.format(new Date(1000L * endTime)), intent.getDoubleExtra("periods", 1)) );
            phoneView.setText(user.getPhone());
            // The course name is stored through setSessionToken so PayResultActivity can show it
            // when its own courseName extra is empty, as with the intents queryWxPayResult builds.
            HtApplication.initApiService().setLastSyncTime(courseId);
            HtApplication.initApiService().setSessionToken(courseName);
        }
    }

    @Override
    public void onResumeExtra() {

    }

    @OnClick({R.id.layout_wxpay, R.id.layout_alipay, R.id.tv_pay_submit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_wxpay:
            case R.id.layout_alipay:
                // Both rows share one case: the tapped id decides the method, and the two check
                // images always end up in opposite states.
                wxPaySelected = (v.getId() == R.id.layout_wxpay);
                iv_select_alipay.setImageResource(wxPaySelected ? R.drawable.ic_no_select_pay : R.drawable.ic_select_pay);
                iv_select_wxpay.setImageResource(wxPaySelected ? R.drawable.ic_select_pay : R.drawable.ic_no_select_pay);
                break;
            case R.id.tv_pay_submit:
                submitOrder();
                break;
            default:
                break;
        }
    }

    /**
     * The payment branch is read from wxPaySelected when the server response arrives, not when
     * submit is tapped.
     */
    private void submitOrder() {
        if (user == null) {
            CommonUtils.showToast(getApplicationContext(), "获取用户信息失败，请重新登录");
            return;
        }
        CourseOrder order = new CourseOrder();
        order.course_id = courseId;
        order.pay_money = promotionPrice;
        order.order_price = price;
        order.contact_address = user.getAddress();
        order.contact_name = user.getPhone();
        order.contact_phone = user.getPhone();
        // The success response is cast to JSONObject, and of its values only id is used further:
        // it is stored through setVodId and passed on as the order id. A failure is only logged
        // and leaves the screen unchanged.
        AppDataManager.getInstance().getRequestService().createCourseOrder(userId, order,
                new BackgroundApi.Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        onInjectedExtra();
                        Logger.log("course=" + object.toString());
                        JSONObject json = (JSONObject) object;
                        int payType = json.optInt("pay_type");
                        int status = json.optInt("status");
                        long orderId = json.optLong("id");
                        HtApplication.setVodId(orderId);
                        if (wxPaySelected) {
                            startWxPay(orderId);
                        } else {
                            requestAlipayInfo(orderId);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String strMsg) {
                        onInjectedExtra();
                        Logger.log("course=" + strMsg);
                    }
            });
    }

    /**
     * The response to this order-id request is handled as XML. The raw text is saved under the
     * wxpay preference key before parsing, and a null response ends the callback silently.
     */
    private void startWxPay(final long orderId) {
        AppDataManager.getInstance().getRequestService().getLessonsByCourse(userId, orderId, new BackgroundApi.Callback() {
            @Override
            public void onSuccess(Object object) {
                Logger.log("wxpay=" + object);
                if (object == null) {
                    return;
                }
                String xmlValue = object.toString();
                PreferenceUtils.putString("wxpay", xmlValue);
                ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(xmlValue.getBytes());
                XmlPullParserFactory pullParserFactory;
                try {
                    pullParserFactory = XmlPullParserFactory.newInstance();
                    XmlPullParser parser = pullParserFactory.newPullParser();
                    parser.setInput(tInputStringStream, "UTF-8");
                    WeixinJson weixinJson = new WeixinJson();
                    int eventType = parser.getEventType();

                    // Check whether it reaches end of document
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            // For each recognised tag, parser.next() moves onto its text and
                            // getText reads the value; the loop's own next() then moves past it.
                            // Unknown tags are skipped, so a tag absent from the XML leaves the
                            // matching WeixinJson field unset.
                            case XmlPullParser.START_TAG:
                                if (parser.getName().equals("appid")) {
                                    parser.next();
                                    String appid = parser.getText();
                                    weixinJson.appid = appid;
                                } else if (parser.getName().equals("package")) {
                                    parser.next();
                                    String packagevalue = parser.getText();
                                    weixinJson.packagevalue = packagevalue;
                                } else if (parser.getName().equals("partnerid")) {
                                    parser.next();
                                    String partnerid = parser.getText();
                                    weixinJson.partnerid = partnerid;
                                } else if (parser.getName().equals("sign")) {
                                    parser.next();
                                    String sign = parser.getText();
                                    weixinJson.sign = sign;
                                } else if (parser.getName().equals("prepayid")) {
                                    parser.next();
                                    String prepayid = parser.getText();
                                    weixinJson.prepayid = prepayid;
                                } else if (parser.getName().equals("noncestr")) {
                                    parser.next();
                                    String noncestr = parser.getText();
                                    weixinJson.noncestr = noncestr;
                                } else if (parser.getName().equals("timestamp")) {
                                    parser.next();
                                    String timestamp = parser.getText();
                                    weixinJson.timestamp = timestamp;
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                            default:
                                break;
                        }
                        eventType = parser.next();
                    }
                    Logger.log("weixinJson=" + weixinJson);
                    WeixinPayShareHelper helper = new WeixinPayShareHelper(PayCourseActivity.this);
                    helper.sendPayRequest(weixinJson);
                    Logger.log("应该调取weixinapp");
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    showToast("支付信息获取失败");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode, String strMsg) {
                Logger.log("wxpay=" + strMsg);
                // Only this exact failure message leads to polling the order status; any other
                // failure is just logged.
                if ("订单已支付".equals(strMsg)) {
                    queryWxPayResult(orderId);
                }
            }
        });
    }

    /**
     * Retries immediately on a failed request or an unfinished payment. Trace: the first query
     * fails, retryCount becomes 1 and a second query runs. After the tenth failing query
     * retryCount reaches 10 and PayResultActivity opens with result -1, so at most ten queries run
     * per activity instance.
     */
    private void queryWxPayResult(final long orderId) {
        onInjected();
        AppDataManager.getInstance().getRequestService().getCourseOrderStatus(userId, orderId, new BackgroundApi.Callback() {
            @Override
            public void onSuccess(Object object) {
                Logger.log("wxpay result=" + object);
                onInjectedExtra();
                JSONObject json = (JSONObject) object;
                // A finished payment opens PayResultActivity with result 0 and the server's
                // courseBaseInfo string, which that screen parses to open the course. This
                // activity then finishes.
                if (json != null && json.optBoolean("isPayFinished")) {
                    Intent intent = new Intent(PayCourseActivity.this, PayResultActivity.class);
                    intent.putExtra("result", 0);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("courseBaseInfo", json.optString("courseBaseInfo"));
                    PayCourseActivity.this.startActivity(intent);
                    PayCourseActivity.this.finish();
                } else {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                retryCount++;
                                if (retryCount < 10) {
                                    queryWxPayResult(orderId);
                                } else {
                                    onInjectedExtra();
                                    Intent intent = new Intent(PayCourseActivity.this, PayResultActivity.class);
                                    intent.putExtra("result", -1);
                                    PayCourseActivity.this.startActivity(intent);
                                    PayCourseActivity.this.finish();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String strMsg) {
                Logger.log("wxpay strMsg=" + strMsg);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            retryCount++;
                            if (retryCount < 10) {
                                queryWxPayResult(orderId);
                            } else {
                                onInjectedExtra();
                                Intent intent = new Intent(PayCourseActivity.this, PayResultActivity.class);
                                intent.putExtra("result", -1);
                                PayCourseActivity.this.startActivity(intent);
                                PayCourseActivity.this.finish();
                            }
                        }
                    });
                }
            }
        });
    }

    private static final int PAY_RESULT_CODE = 1;

    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread. Its messages are therefore handled there, where the toasts for the Alipay result can
     * be shown.
     */
    @SuppressLint("HandlerLeak")
    private Handler paymentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_RESULT_CODE:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResult();
                    // The toast is chosen from resultResult, which holds getResultStatus. 8000
                    // shows that the result is still being confirmed, and any code other than 9000
                    // or 8000 is reported as a failure.
                    String resultResult = payResult.getResultStatus();

                    // 状态码为9000则代表支付成功
                    if (TextUtils.equals(resultResult, "9000")) {
                        Toast.makeText(PayCourseActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultResult, "8000")) {
                        Toast.makeText(PayCourseActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(PayCourseActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 向服务端请求支付信息
     *
     * @param orderId 订单编号
     */
    public void requestAlipayInfo(long orderId) {
        GetAlipayInfoRequest getAlipayInfoRequest = new GetAlipayInfoRequest();
        // user is used without a check here; the only caller shown is submitOrder's success path,
        // which runs after its own null check.
        getAlipayInfoRequest.userId = user.getUid();
        getAlipayInfoRequest.orderId = orderId;
        // Only success is handled here, and progress and error handling come from
        // ProgressSubscriber. data is the order string handed on to the Alipay SDK.
        requestInteractor.getAlipayInfo2(getAlipayInfoRequest, new ProgressSubscriber<GetAlipayInfoResp>(this) {
            @Override
            public void onSuccess(GetAlipayInfoResp baseResp) {
                final String orderInfo = baseResp.data;
                LogUtils.info("server alipay::" + orderInfo);
               startAlipay(orderInfo);
            }
        });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a newly started thread. Its
     * result string reaches the main thread as a PAY_RESULT_CODE message for paymentHandler.
     */
    @WorkerThread
    private void startAlipay(final String orderInfo){
        // 在子线程中调用支付接口
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造支付宝支付对象
                com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(PayCourseActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = PAY_RESULT_CODE;
                msg.obj = result;
                paymentHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sends every showToast call, including the parse-error one in startWxPay, through ToastUtil.
     */
    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }
}
