package com.dalvebex.teacher.background.request;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseStream;
import com.dalvebex.teacher.model.CourseOrder;
import com.dalvebex.teacher.model.ExamModule;

import java.util.List;

import org.json.JSONObject;

public interface BackgroundApi {

    //##################################################################
    //   基础请求
    //##################################################################


    void getTeacherComingLessons(long taskId, Callback callback);

    void getActiveCount(long taskId, Callback callback);

    /**
     * 获取字典
     */
    void getTodayLessonCount(long taskId, Callback callback);

    /**
     * 检索
     */
    void searchContent(String query, int pageIndex, int pageSize, String format, int searchType, Callback callback);


    /**
     * 登录
     */
    void updateNickname(String userName, String password, Callback callback);

    //##################################################################
    //  我的
    //##################################################################

    /**
     * 获取个人信息
     */
    void getAllNotes(long taskId, Callback callback);

    /**
     * 获取成绩
     */
    void listUnfinishedExams(long taskId, Callback callback);

    /**
     * 创建收藏
     */
    void queryFavoriteStatus(long taskId, List<String> mistakeIds, Callback callback);

    /**
     * 批量删除收藏
     */
    void getQuestionNotes(long taskId, String[] questionIds, Callback callback);

    /**
     * 修改昵称
     */
    void saveNote(long taskId, String nickname, String token, Callback callback);



    // 练习记录

    /**
     * 保存真题/模考练习记录
     */
    void getExercises(int type, long examId, int usedTime, int score, int totalScore, Callback callback);

    /**
     * 获取历史练习记录
     */
    void getPaperExercises(int type, long userId, int paperId, Callback callback);

    void getQuestionsByTree(int type, long userId, int qReqNumber, int qKpId, int locationId, Callback callback);

    void getUnfinishedExam(long userId, long examId, int examType, Callback callback);



    // note&&favirote

    /**
     * 取消收藏
     */
    void getTeacherPastLessons(long taskId, int questionType, int quetionId, Callback callback);

    /**
     * 查询收藏状态
     */
    void getMistakeQuestions(long taskId, List<String> questionIds, Callback callback);

    /**
     * 检索收藏
     */
    void deleteMistakes(long taskId, List<String> type, Callback callback);

    /**
     * 保存笔记
     */
    void setFavorite(long taskId, boolean isPublic, String title, String desc, Callback callback);





    //##################################################################
    //  真题&&模考
    //##################################################################

    /**
     * 根据试卷类型获取试卷列表
     */
    void getShareContent(int type, String key, Callback callback);

    /**
     * 获取试卷详情
     */
    void getKnowledgeTree(int type, long paperId, Callback callback);

    void getPastPapersByArea(long userId, int areaId, Callback callback);

    void getAllCourses(long userId, int[] categoryIds, int ownType, int filterFlag, int sortFlag, int pageIndex, int pageSize, String query, Callback callback);

    // 课程

    /**
     * 下载试卷
     */
    ResponseStream downloadExamModule(ExamModule examModule) throws HttpException;

    void saveExamModules(List<?> examModule, Callback callback);

    /**
     * 物理学习-科目列表
     */
    void getImageUriPrefix(Callback callback);

    void getPastPapers(long taskId, Callback callback);

    /**
     * 视频课程-简单列表
     */
    void setUserProfile(long taskId, int pageIndex, Callback callback);

    /**
     * 物理学习-单科课程列表
     */
    void getLessonsByCourse(long taskId, long courseId, Callback callback);

    /**
     * 获取课程详情
     */
    void queryExamReport(long taskId, long courseId, Callback callback);

    void getUserProfile(long taskId, Callback callback);

    /**
     * 添加评论
     */
    void submitLessonComment(long taskId, long courseId, long lessonId,int score,String Content, Callback callback);

    // 视频

    void submitAnswers(long taskId, long courseId, long watchTime, long lastPos,long currentPos, int status,JSONObject lessonProgress, Callback callback);

    /**
     * 获取视频教程详情
     */
    void getUserCourseComment(long taskId, long lessonId, Callback callback);

    /**
     * 获取视频教程列表 (根据课程id-分页)
     */
    void getPracticeHistory(long taskId, long courseId, int pageIndex, Callback callback);

    /**
     * 根据课程id检索试卷
     */
    void getSimulationPapers(long taskId, int pageIndex, int pageSize, Callback callback);


    /**
     * 查询笔记所有笔记
     */
    void getSolutions(List<String> questionIds, Callback callback);

    void getQuestionExtraData(long taskId, List<String> questionIds, Callback callback);

    void getCourseOrderStatus(long taskId, long courseId, Callback callback);

    void getExamReport(long userId, long courseId, Callback callback);

    void getCourseLessonsByUser(long userId, long courseId, Callback callback);

    void getCourse(long taskId, long orderId, Callback callback);

    void createCourseOrder(long taskId, CourseOrder courseOrder, Callback callback);

    void getAbilityReport(long taskId, Callback callback);

    void getAllFavorites(long taskId, Callback callback);

    void getCourseLessons(long taskId, long teacherId, Callback callback);

    void getMistakeList(long taskId, Callback callback);

    /**
     * 从云端返回试卷
     */
    void getLessonSchedule(long taskId, int[] nums, long beginDate, long endTime, boolean taskType, Callback callback);

    /**
     * 请求结果回调
     */
    interface Callback {
        void onFailure(int code, String message);

        void onSuccess(Object result);
    }

}
