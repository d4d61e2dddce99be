/*
 * Builds a request for each server API call, sends it through the shared HttpUtils, and turns the
 * JSON reply into model objects for a Callback. Each public method takes a URL template from
 * URLCreater for its RequestType. It either fills placeholder words in the template with
 * replaceFirst or appends "&key=value" pairs, then sends through getRequestWithFlag (GET) or
 * postRequest (POST). Replies go to parseResponse, which checks the "status" field and passes
 * "data" to convertResponseData. That method switches on the RequestType, and for exercise calls
 * also on a flag, to choose the model. HTTP errors and non-zero statuses go to ApiErrorHandler and
 * Callback.onFailure; saveExamModules alone works on its own thread with blocking downloads.
 */
package com.dalvebex.teacher.background.impl;

import android.support.annotation.NonNull;

import com.lesscode.util.LogUtils;
import com.lesscode.util.PreferenceUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dalvebex.teacher.background.impl.URLCreater.RequestType;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.AreaInfo;
import com.dalvebex.teacher.model.AreaPager;
import com.dalvebex.teacher.model.Course;
import com.dalvebex.teacher.model.CourseInfo;
import com.dalvebex.teacher.model.CourseLesson;
import com.dalvebex.teacher.model.CourseOrder;
import com.dalvebex.teacher.model.ExamModule;
import com.dalvebex.teacher.model.ExamReport;
import com.dalvebex.teacher.model.KnowledgeErrorTree;
import com.dalvebex.teacher.model.KnowledgeTree;
import com.dalvebex.teacher.model.MyCourseInfo;
import com.dalvebex.teacher.model.PastRealPager;
import com.dalvebex.teacher.model.PracticeHistory;
import com.dalvebex.teacher.model.SearchResult;
import com.dalvebex.teacher.model.ShareContent;
import com.dalvebex.teacher.model.SimuPaper;
import com.dalvebex.teacher.model.Teacher;
import com.dalvebex.teacher.model.TeacherLessons;
import com.dalvebex.teacher.model.TestQuestion;
import com.dalvebex.teacher.model.TestTopic;
import com.dalvebex.teacher.model.TestTopicList;
import com.dalvebex.teacher.model.UserAbilityReport;
import com.dalvebex.teacher.model.UserInfo;
import com.dalvebex.teacher.utils.ApiErrorHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BackgroundApi over HTTP. Apart from the two helpers it holds, it keeps no per-call
 * state, so calls can overlap; each call's URL, params and callback live only in its own closures.
 */
public class RemoteDataRepository implements BackgroundApi {

    String sampleImageUrl = "http://203.0.113.1:9061/static/tiku/9/9eb7a5b223730a8f9cb2a18efe48474bf7dd110e.png";
    String searchUrl = "http://203.0.113.2:9060/search?query=北京&page_index=1&page_size=15&format=json";
    String knowledgeTreeUrl = "http://203.0.113.1:82/mv/Administrative/knowledge_list?degree=3&userId=12";
    String solutionsUrl = " http://203.0.113.1:82/ct/questions/solutions?qIds=o37891,%20o39705,o60668,o38018,o38895,o39523,o106375,o104740";
    String exercisesUrl = "http://203.0.113.1:82/ct/xingce/exercises?type=2&userId=1&qReqNumber=12&qKpId=392&locationId=1";
    /**
     * Shared client used in two ways: send for the asynchronous GET and POST calls, and sendSync
     * for the blocking download in downloadExamModule.
     */
    private HttpUtils httpUtils;
    /**
     * Receives the error code of any failed HTTP call, any non-zero reply status except for
     * SUBMIT_ANSWERS, and -1 when a reply can't be parsed. This happens before the caller's
     * Callback hears of the failure.
     */
    private ApiErrorHandler errorHandler;

    /**
     * Both collaborators are injected and kept for the object's lifetime; nothing here checks them
     * for null, so both must be set before any call.
     */
    public RemoteDataRepository(HttpUtils utils, ApiErrorHandler handler) {
        this.httpUtils = utils;
        this.errorHandler = handler;
    }

    @Override

    public void getKnowledgeTree(int degree, long userId, final Callback callback) {
        // replaceFirst treats its first argument as a regular expression and swaps only its first
        // match. The template must therefore hold the literal words userId and degree where the
        // numbers go.
        RequestType requestType = RequestType.KNOWLEDGE_TREE;
        String url = URLCreater.buildUrl(requestType)
                .replaceFirst("userId", String.valueOf(userId))
                .replaceFirst("degree", String.valueOf(degree));
        // The reply is turned into a list of KnowledgeTree objects, and the raw array is also
        // stored in preferences under "knowledgeList" (see convertResponseData).
        getRequest(url, requestType, callback);
    }

    @Override
    public void updateNickname(String phoneNumber, String nickname, final Callback callback) {
        // Sends phone and nick as form fields to the unchanged template URL; postRequest adds
        // subjectId to the same body. The reply has no case in convertResponseData, so the
        // callback receives the raw "data" value.
        RequestType requestType = RequestType.MODIFY_NICKNAME;
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phoneNumber);
        params.addBodyParameter("nick", nickname);
        postParams(callback, requestType, params);
    }

    @Override
    public void searchContent(String query, int pageIdx, int pageSize, String formatType, int searchTarget, final Callback callback) {

        // UTF-8 is a charset every Java platform must support, so the catch is not expected to
        // run. If it did, encodedQuery would stay null and be appended as the text "null".
        String encodedQuery = null;
        try {
            encodedQuery = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        RequestType requestType = RequestType.SEARCH;
        StringBuffer sb = new StringBuffer();
        String url = URLCreater.buildUrl(requestType);
        // In debug builds the template's host prefix is replaced before the parameters are added.
        // replaceFirst reads that prefix as a regex, where each '.' matches any character.
        if(Logger.isDebug()){
            url = url.replaceFirst("http://www.exam-service.example/","http://203.0.113.2:9060/");
            LogUtils.info("search---"+url);
        }
        // Each piece begins with '&', so the template must already hold a query string. For
        // example, query "math", pageIdx 1, pageSize 15, format "json" and searchTarget 0 add
        // "&query=math&page_index=1&page_size=15&format=json&search_type=0".
        sb.append(url).append("&query=" + encodedQuery).append(
                "&page_index=" + pageIdx).append(
                "&page_size=" + pageSize).append(
                "&format=" + formatType).append(
                "&search_type=" + searchTarget);
        Logger.log("search url =" + sb);
        // The reply data is read as a JSON array, and each element becomes a SearchResult.
        getRequest(sb.toString(), requestType, callback);


    }

    @Override
    public void getExercises(int type, long userId, int qReqNumber, int qKpId, int locationId, final Callback callback) {
        // type travels as the parse flag as well as the query value. In convertResponseData, 1, 2
        // and 5 yield a TestTopicList, 3 and 4 yield a list of ExamModule, and any other value
        // reaches the practice-history parsing.
        RequestType requestType = RequestType.TEST_EXERCISES;
        String text = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId));
        StringBuffer sb = new StringBuffer();
        // Example: type 2, qReqNumber 12, qKpId 392 and locationId 1 append
        // "&type=2&qReqNumber=12&qKpId=392&locationId=1" after the template with userId filled in.
        sb.append(text).append("&type=" + type).append(
                "&qReqNumber=" + qReqNumber).append(
                "&qKpId=" + qKpId).append(
                "&locationId=" + locationId);
        Logger.log("url =" + sb);
        getRequestWithFlag(sb.toString(), requestType, callback, type);
    }

    @Override
    public void getQuestionsByTree(int type, long userId, int qReqNumber, int qKpId, int locationId, final Callback callback) {
        // Same request and same parsing as getExercises; the two entry points differ only in name.
        getExercises(type, userId, qReqNumber, qKpId, locationId, callback);
    }

    @Override
    public void getPaperExercises(int type, long userId, int paperId, final Callback callback) {
        // Uses the same endpoint and flag rule as getExercises, but selects questions by paperId
        // instead of by knowledge point and location.
        RequestType requestType = RequestType.TEST_EXERCISES;
        String text = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId));
        StringBuffer sb = new StringBuffer();
        sb.append(text).append("&type=" + type).append("&paperId=" + paperId);
        getRequestWithFlag(sb.toString(), requestType, callback, type);
    }

    @Override
    public void getSolutions(List<String> questionIds, final Callback callback) {
        // The reply is parsed by the QUESTIONS_SOLUTIONS case. Material groups are spread into
        // their sub-questions, and positions are numbered after that spreading.
        RequestType requestType = RequestType.QUESTIONS_SOLUTIONS;

        StringBuffer sb = new StringBuffer();
        // questionIds must hold at least one id, because get(0) is read without a check. Ids are
        // joined with commas and not URL-encoded: ["a", "b", "c"] gives "&qIds=a,b,c".
        sb.append(URLCreater.buildUrl(requestType)).append("&qIds=" + questionIds.get(0));
        if (questionIds.size() >= 2) {
            for (int i = 1; i < questionIds.size(); i++) {
                sb.append(",");
                sb.append(questionIds.get(i));
            }
        }
        Logger.log("url =" + sb.toString());

        getRequest(sb.toString(), requestType, callback);

    }

    @Override
    public ResponseStream downloadExamModule(ExamModule examModule) throws HttpException {
        RequestType requestType = RequestType.QUESTIONS_SOLUTIONS;

        StringBuffer sb = new StringBuffer();
        List<String> articleIds = collectQuestionIds(examModule);
        // Ids are joined with commas exactly as in getSolutions; for example, ids a1, a2 and q3
        // give "&qIds=a1,a2,q3".
        sb.append(URLCreater.buildUrl(requestType)).append("&qIds=" + articleIds.get(0));
        if (articleIds.size() >= 2) {
            for (int i = 1; i < articleIds.size(); i++) {
                sb.append(",");
                sb.append(articleIds.get(i));
            }
        }
        return httpUtils.sendSync(HttpRequest.HttpMethod.GET, sb.toString());
    }

    @NonNull
    private ArrayList<String> collectQuestionIds(ExamModule examModule) {
        if (examModule == null) {
            return null;
        }
        List<TestTopic> topics = examModule.topics;
        ArrayList<String> articleIds = new ArrayList<String>();
        for (TestTopic topic : topics) {
            List<String> subList = topic.qSubList;
            if (subList != null && subList.size() > 0) {
                articleIds.addAll(subList);
            } else {
                articleIds.add(topic.qId);
            }
        }
        return articleIds;
    }

    @Override
    public void saveNote(long userId, String questionId, String note, final Callback callback) {
        // userId goes into the URL, and the question id and note text go in the POST body as qId
        // and content.
        RequestType requestType = RequestType.ADD_QUESTION_NOTE;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId));
        RequestParams params = new RequestParams();
        params.addBodyParameter("qId", questionId);
        params.addBodyParameter("content", note);
        postRequest(url, params, requestType, callback);
    }

    @Override
    public void getQuestionNotes(long userId, String[] questionIds, final Callback callback) {
        RequestType requestType = RequestType.GET_QUESTION_NOTES;

        StringBuffer sb = new StringBuffer();

        // This uses the same joining rule: questionIds must have at least one element.
        sb.append(URLCreater.buildUrl(requestType)).append("&qIds=" + questionIds[0]);
        if (questionIds.length >= 2) {
            for (int i = 1; i < questionIds.length; i++) {
                sb.append(",");
                sb.append(questionIds[i]);
            }
        }
        // userId is filled after the ids are appended. The template comes first in the string, so
        // its placeholder is the first match replaceFirst finds.
        String url = sb.toString().replaceFirst("userId", String.valueOf(userId));
        Logger.log("url =" + url);
        getRequest(url, requestType, callback);

    }

    @Override
    public void getAllNotes(long userId, final Callback callback) {
        // The reply is parsed like the mistake list: the "kps" array becomes KnowledgeErrorTree
        // objects, or null when it is missing or empty.
        RequestType requestType = RequestType.GET_USER_ALL_NOTES;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId));
        getRequest(url, requestType, callback);
    }

    @Override
    public void setFavorite(long userId, boolean isAdd, String questionId, String answer, final Callback callback) {
        // isAdd only picks which endpoint is used. Both endpoints receive the same qId and answer
        // fields.
        RequestType requestType = isAdd ? RequestType.ADD_FAVORITES : RequestType.CANCEL_FAVORITES;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String
                .valueOf(userId));
        RequestParams params = new RequestParams();
        params.addBodyParameter("qId", questionId);
        params.addBodyParameter("answer", answer);
        postRequest(url, params, requestType, callback);

    }

    @Override
    public void getAllFavorites(long userId, final Callback callback) {
        RequestType requestType = RequestType.GET_ALL_FAVORITES;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String
                .valueOf(userId));
        // The reply array becomes a list of KnowledgeErrorTree; an empty array is delivered as
        // null, not as an empty list.
        getRequest(url, requestType, callback);
    }

    @Override
    public void queryFavoriteStatus(long userId, List<String> questionIds, final Callback callback) {
        // IS_FAVORITES has no case in convertResponseData, so the callback receives the raw "data"
        // value.
        RequestType requestType = RequestType.IS_FAVORITES;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String
                .valueOf(userId));
        RequestParams params = new RequestParams();

        StringBuffer sb = new StringBuffer();
        // This uses the same joining rule: questionIds must be non-empty, and the result is appended
        // to the URL as qIds.
        sb.append(questionIds.get(0));
        if (questionIds.size() >= 2) {
            for (int i = 1; i < questionIds.size(); i++) {
                sb.append(",");
                sb.append(questionIds.get(i));
            }
        }
        // The ids go in the URL query even though this method sends a GET; the ids are not
        // URL-encoded.
        url += "&qIds=" + sb.toString();
        getRequest(url, requestType, callback);
    }

    @Override
    public void submitAnswers(long userId, long examId, long beginTime, long endTime, long spendTime, int answerType, JSONObject answers, final Callback callback) {
        // If the server answers this request with a non-zero status, parseResponse skips
        // errorHandler and only calls callback.onFailure with the server's message.
        RequestType requestType = RequestType.SUBMIT_ANSWERS;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String
                .valueOf(userId));
        RequestParams params = new RequestParams();
        params.addBodyParameter("examId", String.valueOf(examId));
        params.addBodyParameter("beginTime", String.valueOf(beginTime));
        params.addBodyParameter("endTime", String.valueOf(endTime));
        params.addBodyParameter("spendTime", String.valueOf(spendTime));
        params.addBodyParameter("answerType", String.valueOf(answerType));
        // The whole answer set travels as one form field holding the JSONObject's text form.
        params.addBodyParameter("answers", answers.toString());
        postRequest(url, params, requestType, callback);
    }

    @Override
    public void getAbilityReport(long userId, final Callback callback) {
        // The reply becomes a UserAbilityReport, and its raw JSON is also stored in preferences
        // under "ablityReport".
        RequestType requestType = RequestType.ABILITY_REPORT;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String
                .valueOf(userId));
        Logger.log("url=" + url);
        getRequest(url, requestType, callback);
    }

    @Override
    public void getPracticeHistory(long userId, long startId, int offset, final Callback callback) {
        RequestType requestType = RequestType.PRACTICE_HISTORY;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String
                .valueOf(userId));
        StringBuffer sb = new StringBuffer();
        sb.append(url).append("&startId=" + startId).append("&offset=" + offset);
        Logger.log("url=" + sb.toString());
        getRequest(sb.toString(), requestType, callback);
    }

    @Override
    public void queryExamReport(long userId, long examId, final Callback callback) {
        RequestType requestType = RequestType.EXAM_REPORT;
        // userId is filled before examId; both are separate placeholder words, so the order does
        // not change the result. The reply becomes an ExamReport.
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId)).replaceFirst("examId", String.valueOf(examId));
        getRequest(url, requestType, callback);
    }

    @Override
    public void getMistakeList(long userId, final Callback callback) {
        // The reply object's "kps" array becomes KnowledgeErrorTree objects; "total" is only
        // logged.
        RequestType requestType = RequestType.EXAM_ERROR_LIST;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId));
        getRequest(url, requestType, callback);
    }

    @Override
    public void getMistakeQuestions(long userId, List<String> questionIds, final Callback callback) {
        RequestType requestType = RequestType.EXAM_ERROR_DETAIL;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId));
        StringBuffer sb = new StringBuffer();
        // This uses the same joining rule: questionIds must be non-empty.
        sb.append(url).append("&qIds=" + questionIds.get(0));
        if (questionIds.size() >= 2) {
            for (int i = 1; i < questionIds.size(); i++) {
                sb.append(",");
                sb.append(questionIds.get(i));
            }
        }
        getRequest(sb.toString(), requestType, callback);

    }

    @Override
    public void getPastPapers(long userId, final Callback callback) {
        // Reply elements become AreaPager objects.
        RequestType requestType = RequestType.QUERY_PAST_PAPER_LIST;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId));
        getRequest(url, requestType, callback);
    }

    @Override
    public void getPastPapersByArea(long userId, int areaId, final Callback callback) {
        // Same listing filtered by area; reply elements become PastRealPager objects.
        RequestType requestType = RequestType.QUERY_PAST_PAPER_LIST_BY_AREA;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId)).replaceFirst("areaId", String.valueOf(areaId));
        getRequest(url, requestType, callback);
    }

    @Override
    public void getSimulationPapers(long userId, int pageIndex, int pageSize, final Callback callback) {
        // Paging values fill the pageIndex and pageSize placeholder words. Reply elements become
        // SimuPaper objects.
        RequestType requestType = RequestType.QUERY_SIMULATION_PAPER_LIST;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId)).replaceFirst("pageIndex", String
                .valueOf(pageIndex)).replaceFirst("pageSize", String.valueOf(pageSize));
        getRequest(url, requestType, callback);
    }

    @Override
    public void setUserProfile(long userId, int areaId, final Callback callback) {
        // Only areaId is set here; postRequest adds the current subjectId to the same body.
        RequestType requestType = RequestType.SET_USER_AREAID_AND_SUBJECTID;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId));
        RequestParams params = new RequestParams();
        params.addBodyParameter("areaId", areaId + "");
        postRequest(url, params, requestType, callback);
    }
    @Override
    public void getUserProfile(long userId, final Callback callback) {
        // Sends a POST whose body holds only the subjectId that postRequest adds. The reply
        // becomes a UserInfo.
        RequestType requestType = RequestType.GET_USER_PROFILE;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId));
        postRequest(url, new RequestParams(), requestType, callback);
    }

    @Override
    public void listUnfinishedExams(long userId, final Callback callback) {
        // The reply has no case in convertResponseData, so the callback receives the raw "data"
        // value.
        RequestType requestType = RequestType.LIST_NOT_FINISH_EXAM;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String
                .valueOf(userId));
        getRequest(url, requestType, callback);

    }

    @Override
    public void getUnfinishedExam(long userId, long examId, int flag, final Callback callback) {
        // For flags 1, 2 and 5 the reply is read from its "qIds" array, not from "qInfos" as for
        // fresh exercises.
        RequestType requestType = RequestType.GET_NOT_FINISH_EXAM;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String
                .valueOf(userId)).replaceFirst("examId", String.valueOf(examId));
        // flag picks the reply shape by the same rule as type in getExercises.
        getRequestWithFlag(url, requestType, callback, flag);
    }

    @Override
    public void deleteMistakes(long userId, List<String> questionIds, final Callback callback) {
        RequestType requestType = RequestType.DELETE_MISTAKE_EXAM;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String
                .valueOf(userId));
        RequestParams params = new RequestParams();
        StringBuffer sb = new StringBuffer();
        sb.append(questionIds.get(0));
        if (questionIds.size() >= 2) {
            for (int i = 1; i < questionIds.size(); i++) {
                sb.append(",");
                sb.append(questionIds.get(i));
            }
        }
        params.addBodyParameter("qIds", sb.toString());
        postRequest(url, params, requestType, callback);

    }

    @Override
    public void getActiveCount(long userId, final Callback callback) {
        // The reply object is stored in preferences under "userActiveCount", and the same
        // JSONObject is passed on unchanged.
        RequestType requestType = RequestType.GET_ACTIVE_COUNT;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId));
        getRequest(url, requestType, callback);

    }

    @Override
    public void getQuestionExtraData(long userId, List<String> questionIds, final Callback callback) {
        RequestType requestType = RequestType.QUESTION_EXTRA_DATA;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId));
        StringBuffer sb = new StringBuffer();
        // This uses the same joining rule: questionIds must be non-empty.
        sb.append(url).append("&qIds=" + questionIds.get(0));
        if (questionIds.size() >= 2) {
            for (int i = 1; i < questionIds.size(); i++) {
                sb.append(",");
                sb.append(questionIds.get(i));
            }
        }
        Logger.log("url=" + sb.toString());
        getRequest(sb.toString(), requestType, callback);
    }

    @Override
    public void getCourseOrderStatus(long userId, long orderId, final Callback callback) {
        // Fills the userId and orderId placeholders. The reply is delivered raw because this type
        // has no parse case.
        RequestType requestType = RequestType.GET_ORDER_PAY_STATUS;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId)).replaceFirst("orderId", String.valueOf(orderId));
        Logger.log("url=" + url);
        getRequest(url, requestType, callback);
    }

    @Override
    public void getExamReport(long userId, long courseId, final Callback callback) {
        // Fills userId and courseId into the GET_COURSE_ORDER_STATUS template. That type has no
        // parse case either, so the callback gets the raw "data" value.
        RequestType requestType = RequestType.GET_COURSE_ORDER_STATUS;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId)).replaceFirst("courseId", String.valueOf(courseId));
        getRequest(url, requestType, callback);
    }

    @Override
    public void createCourseOrder(long userId, CourseOrder courseOrder, final Callback callback) {
        // Order fields come from the CourseOrder's public fields; platform is sent as the constant
        // 2. The log line shows courseId for reading only, while the request carries it in the
        // body.
        RequestType requestType = RequestType.ADD_COURSE_ORDER;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId));
        RequestParams params = new RequestParams();
        params.addBodyParameter("courseId", String.valueOf(courseOrder.course_id));
        params.addBodyParameter("contactPhone", courseOrder.contact_phone);
        params.addBodyParameter("contactAddress", courseOrder.contact_address);
        params.addBodyParameter("contactName", courseOrder.contact_name);
        params.addBodyParameter("coupons", String.valueOf(courseOrder.coupons));
        params.addBodyParameter("platform", String.valueOf(2));

        Logger.log("url =" + url + "&courseId= " + courseOrder.course_id);
        postRequest(url, params, requestType, callback);
    }

    @Override
    public void getAllCourses(long userId, int[] categoryIds, int ownType, int filterFlag, int sortFlag, int pageIndex, int pageSize, String query, final Callback callback) {
        RequestType requestType = RequestType.GET_ALL_COURSES;
        // userId is appended as a query value here, not filled into a placeholder.
        String url = URLCreater.buildUrl(requestType);
        String encodedQuery = null;
        try {
            encodedQuery = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        sb.append(url).append("&userId=" + userId).append("&ownType=" + ownType).append("&filterFlag=" + filterFlag)
                .append("&sortFlag=" + sortFlag).append("&pageIndex=" + pageIndex).append("&pageSize=" + pageSize).append("&query=" + encodedQuery);
        // Ids are joined with commas, so [3, 5] gives "&categoryIds=3,5". An empty array still
        // sends the key, as "&categoryIds=" with no value.
        sb.append("&categoryIds=");
        for (int i = 0; i < categoryIds.length; i++) {
            sb.append(i == 0 ? "" : ",").append(categoryIds[i]);
        }
        Logger.log("url =" + sb.toString());
        // Reply elements become Course objects with their expiry, tag, progress, status and
        // teacher data; an empty array is delivered as null.
        getRequest(sb.toString(), requestType, callback);
    }

    @Override
    public void getCourse(long userId, long courseId, final Callback callback) {
        // The reply object becomes a CourseInfo that holds the course, its lessons and its
        // teachers.
        RequestType requestType = RequestType.GET_COURSE;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String
                .valueOf(userId)).replaceFirst("courseId", String.valueOf(courseId));
        Logger.log("url = " + url);
        getRequest(url, requestType, callback);
    }

    @Override
    public void getCourseLessons(long userId, long courseId, Callback callback) {
        RequestType requestType = RequestType.GET_LESSON_BY_COURSEID;
        // The courseId value fills the template's lessonId placeholder. Each reply element becomes
        // a MyCourseInfo that pairs a lesson with its teacher.
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String
                .valueOf(userId)).replaceFirst("lessonId", String.valueOf(courseId));
        Logger.log("url = " + url);
        getRequest(url, requestType, callback);
    }

    @Override
    public void getLessonSchedule(long userId, int[] categoryIds, long beginTime, long endTime, boolean onlyMyLessons, final Callback callback) {
        RequestType requestType = RequestType.GET_LESSON_SCHE;
        // The boolean is written as "true" or "false". Each of the four placeholder words is
        // replaced once.
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String
                .valueOf(userId)).replaceFirst("endTime", String.valueOf(endTime))
                .replaceFirst("beginTime", String.valueOf(beginTime)).replaceFirst("isOnlyMyLesson", String
                        .valueOf(onlyMyLessons));
        StringBuffer sb = new StringBuffer();
        // A leading comma is written before every id and removed below. For example, [2, 7] builds
        // ",2,7", which is sent as "2,7".
        for (int c : categoryIds) {
            sb.append(",").append(c);
        }
        // A non-empty array is sent as categoryIds, and an empty one sends no categoryIds.
        if (sb.length() > 0) {
            url += "&categoryIds=" + sb.substring(1);
        }
        Logger.log("url = " + url);
        // The reply has no case in convertResponseData, so the callback receives the raw "data"
        // value.
        getRequest(url, requestType, callback);
    }


    @Override
    public void submitLessonComment(long userId, long courseId, long lessonId, int commentLevel, String comment, final Callback callback) {
        // Rating, comment text and the course and lesson ids go in the POST body; only userId is
        // in the URL.
        RequestType requestType = RequestType.ADD_COURSE_COMMENT;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String
                .valueOf(userId));
        RequestParams params = new RequestParams();
        params.addBodyParameter("courseId", String.valueOf(courseId));
        params.addBodyParameter("lessonId", String.valueOf(lessonId));
        params.addBodyParameter("commentLevel", String.valueOf(commentLevel));
        params.addBodyParameter("comment", comment);

        Logger.log("url = " + url + ",commentLevel" + commentLevel + "lessonId=" + lessonId + "courseId=" + courseId);
        postRequest(url, params, requestType, callback);
    }


    @Override
    public void getUserCourseComment(long userId, long courseId, final Callback callback) {
        // The reply has no case in convertResponseData, so the callback receives the raw "data"
        // value.
        RequestType requestType = RequestType.GET_USER_COURSE_COMMENT;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId)).replaceFirst("courseId", String.valueOf(courseId));
        Logger.log("url = " + url);
        getRequest(url, requestType, callback);
    }

    @Override
    public void getTeacherComingLessons(long teacherId,  final Callback callback) {
        // teacherId is appended, not filled into a placeholder. The reply becomes a TeacherLessons
        // with the teacher and its upcoming and past lessons.
        RequestType requestType = RequestType.GET_TEACHER_COME_LESSONS;
        String url = URLCreater.buildUrl(requestType);
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("&teacherId=" + teacherId);
        Logger.log("url = " + sb.toString());
        getRequest(sb.toString(), requestType, callback);
    }

    @Override
    public void getTeacherPastLessons(long teacherId, final int pageIndex, final int pageSize, final Callback callback) {
        // Same parsing as getTeacherComingLessons, with page values appended for paging.
        RequestType requestType = RequestType.GET_TEACHER_ALL_LESSONS;
        String url = URLCreater.buildUrl(requestType);
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("&teacherId=" + teacherId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
        Logger.log("url = " + sb.toString());
        getRequest(sb.toString(), requestType, callback);
    }

    @Override
    public void saveExamModules(final List<?> examModules, final Callback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Object> list = new ArrayList<Object>();
                    for (int i = 0; i < examModules.size(); i++) {
                        ExamModule module = (ExamModule) examModules.get(i);
                        list.add(module);
                        // Calls the blocking download through the request service that
                        // AppDataManager returns, one module at a time.
                        ResponseStream responseStream = AppDataManager.getInstance().getRequestService().downloadExamModule(module);
                        String result = responseStream.readString();
                        Logger.log("result " + result);
                        JSONObject jsonResult = new JSONObject(result);
                        int status = jsonResult.optInt("status", -1);
                        // A non-zero status stops the whole run at that module. onFailure gets the
                        // server's status and msg, and the items already collected are dropped.
                        if (status == 0) {
                            JSONArray dataArray = jsonResult.optJSONArray("data");
                            for (int dataIndex = 0; dataArray != null && dataIndex < dataArray.length(); dataIndex++) {
                                JSONObject topicDataJson = dataArray.optJSONObject(dataIndex);
                                // An entry with both qSubList and material is a material group:
                                // each sub-question becomes a TestQuestion that carries the
                                // group's material and the module name. Any other entry becomes a
                                // single TestQuestion.
                                if (topicDataJson.has("qSubList") && topicDataJson.has("material")) {
                                    JSONArray qSubList = topicDataJson.optJSONArray("qSubList");
                                    if (qSubList != null) {
                                        for (int subIndex = 0; subIndex < qSubList.length(); subIndex++) {
                                            TestQuestion q = new TestQuestion(qSubList.optJSONObject(subIndex));
                                            q.setMaterial(topicDataJson.optString("material"));
                                            q.setModuleName(module.moduleName);
                                            list.add(q);
                                        }
                                    }
                                } else {
                                    TestQuestion q = new TestQuestion(topicDataJson);
                                    q.setModuleName(module.moduleName);
                                    list.add(q);
                                }
                            }
                        } else {
                            callback.onFailure(status, jsonResult.optString("msg"));
                            return;
                        }
                    }

                    // question positions do not count the module entries placed before them
                    int moduleCount = 0;
                    // Example: for [M1, q, q, M2, q], M1 sets moduleCount to 1, the next questions
                    // get positions 0 and 1, M2 raises it to 2, and the last question gets
                    // position 2.
                    for (int i = 0; i < list.size(); i++) {
                        Object object = list.get(i);
                        if (object instanceof TestQuestion) {
                            if (i == 0) {
                                ((TestQuestion) object).setPosIndex(0);
                            } else {
                                ((TestQuestion) object).setPosIndex(i - moduleCount);
                            }
                        } else {
                            moduleCount = i == 0 ? 1 : (moduleCount + 1);
                        }
                    }

                    // On success the list holds ExamModule and TestQuestion objects mixed, in
                    // download order.
                    callback.onSuccess(list);
                } catch (HttpException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "exception");
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "exception");
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "exception");
                }

            }
        }).start();


    }

    @Override
    public void getCourseLessonsByUser(long userId, long courseId, final Callback callback) {
        // Fills the courseId placeholder and appends userId. The reply has no parse case, so it is
        // delivered raw.
        RequestType requestType = RequestType.USER_BUY_COURSE;
        String url = URLCreater.buildUrl(requestType).replaceFirst("courseId", String.valueOf(courseId));
        StringBuffer sb = new StringBuffer();
        sb.append(url).append("&userId=" + userId);
        Logger.log("url =" + sb);
        getRequest(sb.toString(), requestType, callback);
    }

    @Override
    public void getLessonsByCourse(long userId, long tradeNo, final Callback callback) {
        // Fills the userId and tradeNo placeholders. The reply has no parse case, so it is
        // delivered raw.
        RequestType requestType = RequestType.GET_WXPAY_TRADE;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId)).replaceFirst("tradeNo", String.valueOf(tradeNo));
        Logger.log("url = " + url);
        getRequest(url, requestType, callback);
    }

    @Override
    public void getTodayLessonCount(long userId, final Callback callback) {
        // The reply has no case in convertResponseData, so the callback receives the raw "data"
        // value.
        RequestType requestType = RequestType.GET_TODAY_LESSON_COUNT;
        String url = URLCreater.buildUrl(requestType).replaceFirst("userId", String.valueOf(userId));
        Logger.log("url =" + url);
        getRequest(url, requestType, callback);
    }

    @Override
    public void getImageUriPrefix(Callback callback) {
        // Uses the template unchanged, with no parameters. The reply is delivered raw.
        getRequest(URLCreater.buildUrl(RequestType.GET_IMAGE_URI_PREFIX), RequestType.GET_IMAGE_URI_PREFIX, callback);
    }

    @Override
    public void getShareContent(int type, String questionId, final Callback callback) {
        RequestType requestType = RequestType.GET_SHARE_CONTENT;
        String url = URLCreater.buildUrl(requestType);
        StringBuffer sb = new StringBuffer();
        // questionId is appended as given, without URL encoding. The reply object becomes a
        // ShareContent.
        sb.append(url).append("&type=" + type);
        sb.append("&qId=" + questionId);
        Logger.log("url =" + sb.toString());
        getRequest(sb.toString(), requestType, callback);

    }


    /**
     * Posts to the unchanged template for requests whose values all travel in the body.
     */
    private void postParams(final Callback callback, final RequestType requestType, RequestParams params) {
        StringBuffer sb = new StringBuffer();
        sb.append(URLCreater.buildUrl(requestType));
        postRequest(sb.toString(), params, requestType, callback);
    }

    /**
     * The single POST path in this class. It adds subjectId to the caller's params after logging,
     * so the debug log does not show that field. A successful HTTP reply goes through
     * handleResponse; an HTTP failure sends its exception code to both errorHandler and the
     * callback, with an empty message.
     */
    private void postRequest(final String url, final RequestParams params, final RequestType requestType, final Callback callback) {
        LogUtils.httpDebug("post  " + url + "\n" + params.toString());
        params.addBodyParameter("subjectId", "" + HtApplication.getInstance().getSubjectId());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.json("post  " + url+params.toString(), responseInfo.result.toString());
                handleResponse(responseInfo, callback, requestType);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Logger.log("exception = " + e.getExceptionCode() + ",description = " + s);
                errorHandler.handleError(e.getExceptionCode(), "");
                callback.onFailure(e.getExceptionCode(), "");
            }

        });
    }

    /**
     * Plain GETs pass -1 as the flag. The flag only matters for TEST_EXERCISES and
     * GET_NOT_FINISH_EXAM, which call getRequestWithFlag directly.
     */
    private void getRequest(final String url, final RequestType requestType, final Callback callback) {
        getRequestWithFlag(url, requestType, callback, -1);
    }

    /**
     * Sends an asynchronous GET and hands flag on to parseResponse. HTTP failures are reported the
     * same way as in postRequest.
     */
    private void getRequestWithFlag(final String url, final RequestType requestType, final Callback callback, final int flag) {
        LogUtils.httpDebug("get  "+url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogUtils.json("get  " + url, responseInfo.result.toString());
                parseResponse(responseInfo, callback, requestType, flag);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Logger.log("exception = " + e.getExceptionCode() + ",description = " + s);
                errorHandler.handleError(e.getExceptionCode(), "");
                callback.onFailure(e.getExceptionCode(), "");
            }

        });
    }

    /**
     * POST replies use flag -1, since no POST type depends on it.
     */
    private void handleResponse(ResponseInfo<Object> responseInfo, final Callback callback, RequestType requestType) {
        parseResponse(responseInfo, callback, requestType, -1);
    }

    /**
     * Status 0 counts as success. A reply without "status" reads as -1 and is treated as a
     * failure. A reply that is not a JSON object ends in the catch, which reports -1 with a fixed
     * parse-error message.
     */
    private void parseResponse(ResponseInfo<Object> responseInfo, final Callback callback, RequestType requestType, int type) {
        try {
            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
            if (responseInfo.result != null) {
                Logger.log("responseInfo = " + responseInfo.result.toString());
            }
            int httpStatus = jsonObject.optInt("status", -1);
            String msg = jsonObject.optString("msg");
            if (httpStatus == 0) {
                Object dataObj = jsonObject.opt("data");
                // opt returns JSONObject.NULL for a JSON null, whose text is "null", so this test
                // also catches that case. A missing, null or empty "data" gives onSuccess(null)
                // without conversion.
                if (dataObj == null || dataObj.toString().equalsIgnoreCase("null") || dataObj.toString().equals("")) {
                    callback.onSuccess(null);
                } else {
                    Object response = convertResponseData(dataObj, requestType, type);
                    callback.onSuccess(response);
                }
            } else {
                // For SUBMIT_ANSWERS only the caller's callback sees the server's error; every
                // other type also goes to errorHandler.
                if (requestType != RequestType.SUBMIT_ANSWERS) {
                    errorHandler.handleError(httpStatus, msg);
                }
                callback.onFailure(Integer.valueOf(httpStatus), msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorHandler.handleError(-1, "");
            Logger.log("exception = " + e);
            callback.onFailure(-1, "数据解析错误");
        }
    }

    /**
     * Maps a non-null "data" value to a model by RequestType, and for exercise types also by the
     * flag in type. Each case casts the value to the JSON shape it expects. parseResponse catches
     * only JSONException, so a ClassCastException from a different shape is not caught there.
     * Types without a case fall to default and come back unchanged.
     */
    private Object convertResponseData(Object obj, RequestType requestType, int type) {
        switch (requestType) {
            case KNOWLEDGE_TREE: {
                JSONArray jsonArray = ((JSONArray) obj);
                ArrayList<Object> trees = new ArrayList<Object>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject knowledgeTreeJsonJson = jsonArray.optJSONObject(i);
                    trees.add(new KnowledgeTree(knowledgeTreeJsonJson));
                }
                // The raw array is also stored in preferences, under "knowledgeList".
                PreferenceUtils.putString("knowledgeList", jsonArray.toString());
                obj = trees;
                break;
            }
            case SEARCH: {
                JSONArray searchJson = (JSONArray) obj;
                if (searchJson == null) {
                    obj = null;
                    break;
                }
                List<Object> results = new ArrayList<Object>();
                for (int i = 0; i < searchJson.length(); i++) {
                    results.add(new SearchResult(searchJson.optJSONObject(i)));
                }
                obj = results;
                break;
            }
            // Each element wraps "course", "expiredInfo" and "tagInfo", with optional
            // "courseProgressDes" and "teachersInfo". Null elements are skipped.
            case SEARCH_COURSE: {
                JSONArray courseJson = (JSONArray) obj;
                if (courseJson == null) {
                    obj = null;
                    break;
                }
                List<Object> courses = new ArrayList<Object>();
                for (int i = 0; i < courseJson.length(); i++) {
                    JSONObject courseObj = courseJson.optJSONObject(i);
                    if (courseObj != null) {
                        Course course = new Course(courseObj.optJSONObject("course"));
                        Course.ExpiredInfo expiredInfo = new Course.ExpiredInfo(courseObj.optJSONObject("expiredInfo"));
                        Course.TagInfo tagInfo = new Course.TagInfo(courseObj.optJSONObject("tagInfo"));
                        course.setExpiredInfo(expiredInfo);
                        course.setTagInfo(tagInfo);
                        if (courseObj.optJSONObject("courseProgressDes") != null) {
                            course.setCourseProgressDes(new Course.CourseProgressDes(courseObj
                                    .optJSONObject("courseProgressDes")));
                        }
                        JSONArray teachers = courseObj.optJSONArray("teachersInfo");
                        if (teachers != null && teachers.length() > 0) {
                            List<Teacher> teacherList = new ArrayList<Teacher>();
                            for (int j = 0; j < teachers.length(); j++) {
                                teacherList.add(new Teacher(teachers.optJSONObject(j)));
                            }
                            course.setTeachers(teacherList);
                        }
                        courses.add(course);
                    }
                }
                obj = courses;
                break;
            }
            // The data object is reduced to its "code" string.
            case FETCH_VERIFY_CODE_URL:
                obj = ((JSONObject) obj).optString("code");
                break;
            case EXAM_ERROR_DETAIL: {
                JSONArray errorJson = (JSONArray) obj;
                if (errorJson == null) {
                    obj = null;
                    break;
                }
                List<Object> questions = new ArrayList<Object>();
                for (int i = 0; i < errorJson.length(); i++) {
                    JSONObject itemJson = errorJson.optJSONObject(i);
                    // Position is the index in the reply array; "material" is set only when the
                    // item has that key.
                    TestQuestion question = new TestQuestion(itemJson.optJSONObject("question"));
                    question.setPosIndex(i);
                    question.userAnswer = itemJson.optString("userAnswer");
                    if (itemJson.has("material")) {
                        question.setMaterial(itemJson.optString("material"));
                    }
                    questions.add(question);
                }
                obj = questions;
                break;
            }
            case QUESTIONS_SOLUTIONS: {
                JSONArray solutionJson = (JSONArray) obj;
                List<Object> questions = new ArrayList<Object>();
                for (int i = 0; i < solutionJson.length(); i++) {
                    JSONObject topicDataJson = solutionJson.optJSONObject(i);
                    // Material groups are spread into their sub-questions, each given the group's
                    // material.
                    if (topicDataJson.has("qSubList") && topicDataJson.has("material")) {
                        JSONArray qSubList = topicDataJson.optJSONArray("qSubList");
                        if (qSubList != null) {
                            for (int j = 0; j < qSubList.length(); j++) {
                                TestQuestion question = new TestQuestion(qSubList.optJSONObject(j));
                                question.setMaterial(topicDataJson.optString("material"));
                                questions.add(question);
                            }
                        }
                    } else {
                        questions.add(new TestQuestion(topicDataJson));
                    }
                }
                // Positions are set after the spreading. For example, a group of 3 sub-questions
                // followed by one plain question gives positions 0, 1, 2 and 3.
                for (int i = 0; i < questions.size(); i++) {
                    ((TestQuestion) questions.get(i)).setPosIndex(i);
                }
                obj = questions;
                break;
            }
            case GET_NOT_FINISH_EXAM:
            case TEST_EXERCISES:

                // Types 1, 2 and 5 give one TestTopicList for the whole exam. A missing array
                // leaves the list empty, and examId and examName are read from the top-level
                // object.
                if (type == 1 || type == 2 || type == 5) {
                    JSONObject jsonObject = (JSONObject) obj;
                    JSONArray jsonArray;
                    if (requestType == RequestType.GET_NOT_FINISH_EXAM) {
                        jsonArray = jsonObject.optJSONArray("qIds");
                    } else {
                        jsonArray = jsonObject.optJSONArray("qInfos");
                    }
                    List<TestTopic> topicList = new ArrayList<TestTopic>();
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        topicList.add(new TestTopic(jsonArray.optJSONObject(i)));
                    }
                    TestTopicList examInfo = new TestTopicList(jsonObject.optInt("examId"), jsonObject.optString("examName"));
                    if (requestType == RequestType.GET_NOT_FINISH_EXAM) {
                        // A resumed exam also keeps its startqId and saved answers.
                        examInfo = new TestTopicList(jsonObject);
                        examInfo.examId = jsonObject.optInt("examId");
                        examInfo.examName = jsonObject.optString("examName");
                    }
                    examInfo.setList(topicList);
                    obj = examInfo;
                    break;
                } else if (type == 3 || type == 4) {
                    JSONObject jsonObject = (JSONObject) obj;
                    JSONArray jsonArray;
                    if (requestType == RequestType.GET_NOT_FINISH_EXAM) {
                        jsonArray = jsonObject.optJSONArray("qIds");
                    } else {
                        jsonArray = jsonObject.optJSONArray("qInfos");
                    }

                    List<Object> moduleList = new ArrayList<Object>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemsJson = jsonArray.optJSONObject(i);
                            ExamModule module = new ExamModule(itemsJson);
                            module.setExamId(jsonObject.optInt("examId"));
                            module.setExamName(jsonObject.optString("examName"));
                            moduleList.add(module);
                            if (itemsJson.has("itemsList")) {
                                JSONArray itemsList = itemsJson.optJSONArray("itemsList");
                                List<TestTopic> topicList = new ArrayList<>();
                                // The topic list is attached first and filled afterwards; the
                                // module keeps the same list object, so the added topics show
                                // through it.
                                module.setTopics(topicList);
                                for (int j = 0; j < itemsList.length(); j++) {
                                    topicList.add(new TestTopic(itemsList.optJSONObject(j)));
                                }
                            }
                        }
                    }
                    obj = moduleList;
                    break;
                }
                // any other type is parsed as a practice history list
            case PRACTICE_HISTORY: {
                JSONArray historyJson = (JSONArray) obj;
                List<Object> histories = new ArrayList<Object>(historyJson.length());
                for (int i = 0; i < historyJson.length(); i++) {
                    histories.add(new PracticeHistory(historyJson.optJSONObject(i)));
                }
                obj = histories;
                break;
            }
            case EXAM_REPORT:
                obj = new ExamReport((JSONObject) obj);
                break;
            // The raw report is also stored in preferences under "ablityReport" before being
            // wrapped.
            case ABILITY_REPORT: {
                JSONObject reportJson = (JSONObject) obj;
                PreferenceUtils.putString("ablityReport", reportJson.toString());
                obj = new UserAbilityReport(reportJson);
                break;
            }
            // Only stores the object in preferences; obj is not replaced, so the raw JSONObject is
            // returned.
            case GET_ACTIVE_COUNT: {
                JSONObject activeJson = (JSONObject) obj;
                PreferenceUtils.putString("userActiveCount", activeJson.toString());
                break;
            }
            case EXAM_ERROR_LIST:
            // Notes and the mistake list share one shape: "kps" becomes KnowledgeErrorTree
            // objects, and a missing or empty "kps" gives null.
            case GET_USER_ALL_NOTES: {
                JSONObject tree = (JSONObject) obj;
                Logger.log("error list total=" + tree.optInt("total"));
                JSONArray knowledgeTree = tree.optJSONArray("kps");
                if (knowledgeTree != null && knowledgeTree.length() > 0) {
                    obj = new ArrayList<Object>(knowledgeTree.length());
                    for (int i = 0; i < knowledgeTree.length(); i++) {

                        JSONObject 题型知识点表现情况 = knowledgeTree.optJSONObject(i);

                        ((List<Object>) obj).add(new KnowledgeErrorTree(题型知识点表现情况));

                    }

                } else {
                    obj = null;
                }
                break;
            }
            // The three paper listings share the same loop and differ only in the model built per
            // element: AreaPager, PastRealPager or SimuPaper.
            case QUERY_PAST_PAPER_LIST: {
                JSONArray paperJson = (JSONArray) obj;
                List<Object> papers = new ArrayList<Object>(paperJson.length());
                for (int i = 0; i < paperJson.length(); i++) {
                    papers.add(new AreaPager(paperJson.optJSONObject(i)));
                }
                obj = papers;
                break;
            }
            case QUERY_PAST_PAPER_LIST_BY_AREA: {
                JSONArray paperJson = (JSONArray) obj;
                List<Object> papers = new ArrayList<Object>(paperJson.length());
                for (int i = 0; i < paperJson.length(); i++) {
                    papers.add(new PastRealPager(paperJson.optJSONObject(i)));
                }
                obj = papers;
                break;
            }
            case QUERY_SIMULATION_PAPER_LIST: {
                JSONArray paperJson = (JSONArray) obj;
                List<Object> papers = new ArrayList<Object>(paperJson.length());
                for (int i = 0; i < paperJson.length(); i++) {
                    papers.add(new SimuPaper(paperJson.optJSONObject(i)));
                }
                obj = papers;
                break;
            }
            case GET_USER_PROFILE:
                obj = new UserInfo((JSONObject) obj);
                break;
            // Area dictionary elements become AreaInfo objects.
            case GET_AREA_DICT: {
                JSONArray areaJson = (JSONArray) obj;
                List<Object> areas = new ArrayList<Object>(areaJson.length());
                for (int i = 0; i < areaJson.length(); i++) {
                    areas.add(new AreaInfo(areaJson.optJSONObject(i)));
                }
                obj = areas;
                break;
            }
            case GET_ALL_FAVORITES: {
                JSONArray favoriteJson = (JSONArray) obj;
                if (favoriteJson != null && favoriteJson.length() > 0) {
                    List<Object> favorites = new ArrayList<Object>(favoriteJson.length());
                    for (int i = 0; i < favoriteJson.length(); i++) {
                        favorites.add(new KnowledgeErrorTree(favoriteJson.optJSONObject(i)));
                    }
                    obj = favorites;
                } else {
                    obj = null;
                }
                break;
            }
            // Missing "lessons" or "teachers" give empty lists, not null. The Course is set only
            // when "courseInfo" exists, and its expiry stays null when "expiredInfo" is absent.
            case GET_COURSE: {
                JSONObject courseJson = (JSONObject) obj;
                List<CourseLesson> lessons = new ArrayList<CourseLesson>();
                JSONArray lessonArray = courseJson.optJSONArray("lessons");
                if (lessonArray != null && lessonArray.length() > 0) {
                    for (int i = 0; i < lessonArray.length(); i++) {
                        lessons.add(new CourseLesson(lessonArray.optJSONObject(i)));
                    }
                }
                JSONArray teacherArray = courseJson.optJSONArray("teachers");
                List<Teacher> teachers = new ArrayList<Teacher>();
                if (teacherArray != null && teacherArray.length() > 0) {
                    for (int i = 0; i < teacherArray.length(); i++) {
                        teachers.add(new Teacher(teacherArray.optJSONObject(i)));
                    }
                }
                CourseInfo courseInfo = new CourseInfo();
                courseInfo.setTeachers(teachers);
                courseInfo.setCourseLessons(lessons);
                JSONObject courseInfoJson = courseJson.optJSONObject("courseInfo");
                Course.ExpiredInfo expiredInfo = courseJson.optJSONObject("expiredInfo") == null ? null : new Course.ExpiredInfo(courseJson.optJSONObject("expiredInfo"));
                if (courseInfoJson != null) {
                    Course course = new Course(courseInfoJson);
                    course.setExpiredInfo(expiredInfo);
                    courseInfo.setCourse(course);
                }
                obj = courseInfo;
                break;
            }
            case GET_ALL_COURSES: {
                JSONArray courseJson = (JSONArray) obj;
                if (courseJson != null && courseJson.length() > 0) {
                    obj = new ArrayList<Object>();
                    for (int i = 0; i < courseJson.length(); i++) {
                        JSONObject courseObj = courseJson.optJSONObject(i);
                        if (courseObj != null) {
                            Course course = new Course(courseObj.optJSONObject("course"));
                            Course.ExpiredInfo expiredInfo = new Course.ExpiredInfo(courseObj.optJSONObject
                                    ("expiredInfo"));
                            course.setExpiredInfo(expiredInfo);
                            Course.TagInfo tagInfo = new Course
                                    .TagInfo(courseObj.optJSONObject("tagInfo"));
                            course.setTagInfo(tagInfo);
                            if (courseObj.optJSONObject("courseProgressDes") != null) {
                                course.setCourseProgressDes(new Course.CourseProgressDes(courseObj
                                        .optJSONObject("courseProgressDes")));
                            }
                            // Course status comes from "purchases_flag" inside "courseStatus",
                            // only when that object exists. courseProgress reads 0 when the key is
                            // absent.
                            JSONObject courseSubject = courseObj.optJSONObject("courseStatus");
                            if (courseSubject != null) {
                                course.setCourseStatus(new Course.CourseStatus(courseSubject.optInt("purchases_flag")));
                            }
                            course.setCourseProgress(courseObj.optInt("courseProgress"));
                            JSONArray teachers = courseObj.optJSONArray("teachersInfo");
                            if (teachers != null && teachers.length() > 0) {
                                List<Teacher> teacherList = new ArrayList<Teacher>();
                                for (int j = 0; j < teachers.length(); j++) {
                                    teacherList.add(new Teacher(teachers.optJSONObject(j)));
                                }
                                course.setTeachers(teacherList);
                            }
                            ((List<Course>) obj).add(course);
                        }
                    }
                } else {
                    obj = null;
                }
                break;
            }
            // GET_LESSON, GET_COURSE_ORDER, GET_TEACHER_INFO and GET_SHARE_CONTENT each wrap the
            // data object in one model.
            case GET_LESSON:
                obj = new CourseLesson((JSONObject) obj);
                break;
            // Each element pairs its "lessonInfo" and "teacherInfo" into a MyCourseInfo; an empty
            // array gives null.
            case GET_LESSON_BY_COURSEID: {
                JSONArray jsonArray2 = (JSONArray) obj;
                if (jsonArray2 != null && jsonArray2.length() > 0) {
                    obj = new ArrayList<MyCourseInfo>();
                    JSONObject teacherInfoJson;
                    JSONObject lesonInfoJson;
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject jsonObject = jsonArray2.optJSONObject(i);
                        lesonInfoJson = jsonObject.optJSONObject("lessonInfo");
                        CourseLesson courseInfo = new CourseLesson(lesonInfoJson);
                        teacherInfoJson = jsonObject.optJSONObject("teacherInfo");
                        MyCourseInfo myCourseInfo = new MyCourseInfo();
                        myCourseInfo.lesson = courseInfo;
                        myCourseInfo.teacher = new Teacher(teacherInfoJson);
                        ((List<MyCourseInfo>) obj).add(myCourseInfo);
                    }
                } else {
                    obj = null;
                }
                break;
            }
            case GET_COURSE_ORDER:
                obj = new CourseOrder((JSONObject) obj);
                break;
            case GET_TEACHER_INFO:
                obj = new Teacher((JSONObject) obj);
                break;
            case GET_SHARE_CONTENT:
                obj = new ShareContent((JSONObject) obj);
                break;
            case GET_TEACHER_ALL_LESSONS:
            // Both teacher lesson types share this shape. The upcoming and past lists are left
            // unset when their arrays are missing or empty; the upcoming list is read from the
            // "commingLessons" key.
            case GET_TEACHER_COME_LESSONS: {
                JSONObject lessonsJson = (JSONObject) obj;
                JSONArray comingArray = lessonsJson.optJSONArray("commingLessons");
                TeacherLessons teacherLessons = new TeacherLessons();
                teacherLessons.teacher = new Teacher(lessonsJson.optJSONObject("teacher"));
                if (comingArray != null && comingArray.length() != 0) {
                    ArrayList<CourseLesson> comingLessons = new ArrayList<CourseLesson>(comingArray.length());
                    for (int i = 0; i < comingArray.length(); i++) {
                        comingLessons.add(new CourseLesson(comingArray.optJSONObject(i)));
                    }
                    teacherLessons.commingLessons = comingLessons;
                }
                JSONArray historyArray = lessonsJson.optJSONArray("historyLessons");
                if (historyArray != null && historyArray.length() != 0) {
                    ArrayList<CourseLesson> pastLessons = new ArrayList<CourseLesson>(historyArray.length());
                    for (int i = 0; i < historyArray.length(); i++) {
                        pastLessons.add(new CourseLesson(historyArray.optJSONObject(i)));
                    }
                    teacherLessons.pastLessons = pastLessons;
                }
                obj = teacherLessons;
                break;
            }
            // Types without a case return the data unchanged, as a JSONObject, a JSONArray or a
            // plain value.
            default:
                break;
        }
        return obj;
    }

}
