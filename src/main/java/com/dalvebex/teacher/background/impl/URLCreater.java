/*
 * Builds absolute request URLs for the server API. buildUrl takes a RequestType, reads its
 * relative path, joins it to baseUrl with one slash at the seam, and appends a fixed query string
 * of shared parameters: platform, device id, screen size, stored user token, app version, app name
 * and current subject id. Device, screen and subject values are read from the application object
 * at call time, and the token from preferences, so each URL reflects the state at the moment it is
 * built.
 */
package com.dalvebex.teacher.background.impl;

import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.frame.HtApplication;

/**
 *
 * Description : 构建http请求各种URL
 */

public class URLCreater {

    /**
     * Shared prefix for every built URL; because it is public and mutable, assigning it changes
     * all URLs built afterwards. It ends with a slash, so prefixBaseUrl drops the leading slash of
     * each path.
     */
    public static String baseUrl = "http://www.exam-service.example/";
    /**
     * Returns the enum's path with base and parameters attached; segments such as userId or examId
     * inside the path are not replaced here and appear literally.
     */
    public static String buildUrl(RequestType rt){
        return buildSignedUrl(rt.getDesc());
    }


    /**
     * 构建 Request Url, 附带设备、屏幕、Token等公共参数
     **/
    private static String buildSignedUrl(String relativeUrl) {
        // Screen size is rendered as width*height, for example 1080*1920 for a 1080 by 1920
        // display.
        String screen = String.format("%d*%d", HtApplication.getInstance().getScreenWidth(), HtApplication
                .getInstance().getScreenHeight());
        // Falls back to an empty string when no token has been stored, so the token parameter is
        // still present but empty.
        String token = PreferenceUtils.getString("KEY_USER_TOKEN", "");

        return appendParams(relativeUrl, HtApplication.getInstance().getAndroidId(), screen, token).toString();
    }

    /**
     * The relative path must carry no query string of its own, because the parameter list is
     * opened with a question mark here.
     */
    private static StringBuffer appendParams(String relativeUrl, String deviceId, String screen,
                                             String token) {
        StringBuffer sb = new StringBuffer();
        // appVersion and appName are fixed literals; subjectId is read from HtApplication.getApp()
        // on each call, while the device id and screen size come from getInstance().
        sb.append(prefixBaseUrl(relativeUrl))
                .append("?platform=android")
                .append("&deviceId=" + deviceId)
                .append("&screen=" + screen)
                .append("&token=" + token)
                .append("&appVersion=1.0" )
                .append("&appName=teacher").append("&subjectId=" + HtApplication
                .getApp().getSubjectId());
        return sb;
    }

    /**
     * With the current base, "/mv/user/login" loses its first slash and yields the base followed
     * by mv/user/login; a path without a leading slash is appended unchanged, and at most one
     * slash is removed.
     */
    private static String prefixBaseUrl(String relativeUrl) {
        StringBuffer sb = new StringBuffer();
        if (baseUrl.endsWith("/") && relativeUrl.startsWith("/"))
            relativeUrl = relativeUrl.substring(1);
       return sb.append(baseUrl).append(relativeUrl).toString();
    }

    /**
     * 请求URL
     */
    public enum RequestType {

        // 服务 URL

        //Server

        FETCH_VERIFY_CODE_URL("/mv/user/get_verifycode"),

        CHECK_VERIFY_CODE_URL("/mv/user/check_verifycode"),

        LOGIN_URL("/mv/user/login"),

        REGISTER_URL("/mv/user/register"),

        RESET_PWD_URL("/mv/user/reset_passwd"),

        MODIFY_NICKNAME("/mv/user/reset_nick"),

        SEARCH("/search"),

        // 真题&&模考

        QUERY_PAST_PAPER_LIST("/mv/paperlist/userId/list"),

        QUERY_PAST_PAPER_LIST_BY_AREA("/mv/paperlist/userId/areaId/listbyareaid"),

        QUERY_SIMULATION_PAPER_LIST("/mv/paperlist/userId/pageIndex/pageSize/simulist"),

        ADD_FAVORITES("/mv/Favoriten/userId/addFavoriten"),

        CANCEL_FAVORITES("/mv/Favoriten/userId/deleteFavoriten"),

        GET_ALL_FAVORITES("/mv/Favoriten/userId/favorites"),

        IS_FAVORITES("/mv/Favoriten/userId/find_question_favorite"),

        ADD_QUESTION_NOTE("/mv/note/userId/note"),

        GET_USER_ALL_NOTES("/mv/note/userId/notes"),

        GET_QUESTION_NOTES("/mv/note/userId/notes/questions"),

        // 用户

        SET_USER_AREAID_AND_SUBJECTID("/mv/userprofile/userId/setprofile"),

        GET_USER_PROFILE("/mv/userprofile/userId/get"),

        GET_AREA_DICT("/mv/userprofile/userId/areadict"),

        GET_ACTIVE_COUNT("/mv/userprofile/userId/getActiveCount"),

        SUBMIT_FEEDBACK("/mv/feedback/userId/submit"),

        SET_RECEIPT_ADDRESS("/mv/user/userId/receipt_addr"),

        QUESTIONS_SOLUTIONS("/mv/xingce/solutions"),

        TEST_EXERCISES("/mv/xingce/userId/exercises"),

        KNOWLEDGE_TREE("/mv/xingce/knowledge_list/userId/degree"),

        SUBMIT_ANSWERS("/mv/xingce/userId/submit_answers"),

        PRACTICE_HISTORY("/mv/xingce/userId/history"),

        EXAM_ERROR_LIST("/mv/xingce/userId/mistakes"),

        EXAM_ERROR_DETAIL("/mv/xingce/userId/mistakes/questions"),

        LIST_NOT_FINISH_EXAM("/mv/xingce/userId/continue"),

        GET_NOT_FINISH_EXAM("/mv/xingce/userId/continue/examId"),

        DELETE_MISTAKE_EXAM("/mv/xingce/userId/mistakes/del"),

        QUESTION_EXTRA_DATA("/mv/xingce/userId/questions_ext"),

        EXAM_REPORT("/mv/report/userId/exam/examId"),

        ABILITY_REPORT("/mv/report/userId/ability_report"),

        GET_COURSE_ORDER("/mv/course_order/get_course_order/userId/orderId"),

        GET_COURSE_ORDER_STATUS("/mv/course_order/get_course_order_status/userId/courseId"),

        GET_ORDER_PAY_STATUS("/mv/course_order/course_order_pay_status/userId/orderId"),

        ADD_COURSE_ORDER("/mv/course_order/add_course_order/userId"),

        GET_ALL_COURSES("/mv/course/items"),

        GET_COURSE("/mv/course/get_course/userId/courseId"),

        GET_LESSON("/mv/lesson/get_lesson/userId/lessonId"),

        GET_LESSON_SCHE("/mv/lesson/get_lesson_sche/userId/beginTime/endTime/isOnlyMyLesson"),

        GET_LESSON_BY_COURSEID("/mv/lesson/get_all_lessons_by_course_id/userId/lessonId"),

        ADD_LESSON_BACK("/mv/lesson/add_lesson/userId"),

        ADD_TEACHER_BACK("/mv/teacher/add_teacher/userId"),

        ADD_COURSE_BACK("/mv/course/add_course/userId"),

        GET_WXPAY_TRADE("/mv/pay/wxpay_xml/userId/tradeNo"),

        USER_BUY_COURSE("/mv/course/courseId/buy"),

        GET_TEACHER_INFO("/mv/teacher/get_teacher/userId/teacherId"),

        GET_TEACHER_ALL_LESSONS("/mv/lesson/by_teacher_history"),

        GET_TEACHER_COME_LESSONS("/mv/lesson/by_teacher_id"),

        SEARCH_COURSE("/mv/course/search_course"),

        GET_TODAY_LESSON_COUNT("/mv/lesson/get_today_lesson_count/userId"),

        ADD_COURSE_COMMENT("/mv/course_comment/add_course_comment/userId"),

        GET_USER_COURSE_COMMENT("/mv/course_comment/get_user_course_comment/userId/courseId"),

        SUBMIT_COURSE_PROGRESS("/mv/course_progress/add_course_progress/userId"),

        QUERY_COURSE_PROGRESS("/mv/course_progress/get_course_progress/userId/courseId"),

        GET_SHARE_CONTENT("/mv/share/exam"),

        /**
         * Every constant's path starts with a slash, which prefixBaseUrl strips when joining it to
         * baseUrl.
         */
        GET_IMAGE_URI_PREFIX("/mv/image/uri_prefix");

        // 属性：地址
        @SuppressWarnings ( "FieldCanBeLocal" )
        private String desc;

        /**
         * Stores the relative path that getDesc returns and buildUrl consumes.
         */
        RequestType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

    }


}
