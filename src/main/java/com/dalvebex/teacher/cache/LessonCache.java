/*
 * Keeps download state for lessons in the LiteOrm table of LessonsBean rows, through one lazily
 * created shared instance. Each mark or update method loads every lesson row, changes the first
 * whose downId equals the given id, and saves it; unmatched ids change nothing. downStatus encodes
 * the state: 1 after preparation or vod details, 2 while progress arrives, 100 when finished, and
 * -1 after a reset. The list queries filter by those codes, and getLessonsOfCourse narrows
 * finished lessons to one course.
 */
package com.dalvebex.teacher.cache;

import com.gensee.entity.VodObject;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.upgrade.bean.response.GetCourseInfoResp;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 管理下载课程 使用LiteOrm数据库
 */

public class LessonCache {

    /**
     * Created on the first getInstance call without locking; the database comes from
     * HtApplication, which must be ready by then.
     */
    private static LessonCache instance;
    private LiteOrm liteOrm;

    private LessonCache() {
        liteOrm = HtApplication.getApp().getLiteOrm();
    }

    public static LessonCache getInstance() {
        if (instance == null) {
            instance = new LessonCache();
        }
        return instance;
    }

    /**
     * downId must not be null, since equals is called on it. Besides storing progress, this forces
     * status 2, so the lesson shows in getDownloadingLessons.
     */
    public void updateProgress(String downId, int progress) {
        List<GetCourseInfoResp.DataBean.LessonsBean> lessonsBeanList = queryAllLessons();
        for (GetCourseInfoResp.DataBean.LessonsBean bean : lessonsBeanList) {
            if (downId.equals(bean.downId)) {
                bean.downProgress = progress;
                bean.downStatus = 2;
                liteOrm.save(bean);
                break;
            }
        }
    }

    /**
     * Puts the lesson back to progress 0 and status -1, a state that neither getDownloadingLessons
     * nor getDownloadedLessons returns.
     */
    public void resetDownload(String downId, int errorCode) {
        List<GetCourseInfoResp.DataBean.LessonsBean> lessonsBeanList = queryAllLessons();
        for (GetCourseInfoResp.DataBean.LessonsBean bean : lessonsBeanList) {
            if (downId.equals(bean.downId)) {
                bean.downProgress = 0;
                bean.downStatus = -1;
                liteOrm.save(bean);
                break;
            }
        }
    }

    /**
     * Status and progress 100 put the lesson into getDownloadedLessons and isLessonDownloaded, and
     * the saved storePath is what getStorePath later returns.
     */
    public void markDownloaded(String downId, String storePath) {
        List<GetCourseInfoResp.DataBean.LessonsBean> lessonsBeanList = queryAllLessons();
        for (GetCourseInfoResp.DataBean.LessonsBean bean : lessonsBeanList) {
            if (downId.equals(bean.downId)) {
                bean.downProgress = 100;
                bean.downStatus = 100;
                bean.storePath = storePath;
                liteOrm.save(bean);
                break;
            }
        }
    }

    /**
     * Sets status 1 but leaves the stored progress untouched.
     */
    public void markPreparing(String downId) {
        List<GetCourseInfoResp.DataBean.LessonsBean> lessonsBeanList = queryAllLessons();
        for (GetCourseInfoResp.DataBean.LessonsBean bean : lessonsBeanList) {
            if (downId.equals(bean.downId)) {
                bean.downStatus = 1;
                liteOrm.save(bean);
                break;
            }
        }
    }

    /**
     * Matches the vod id against downId, so downId holds the vod id; this also records the size
     * reported by the vod object.
     */
    public void markVodReady(VodObject object) {
        String vodId = object.getVodId();

        List<GetCourseInfoResp.DataBean.LessonsBean> lessonsBeanList = queryAllLessons();
        for (GetCourseInfoResp.DataBean.LessonsBean bean : lessonsBeanList) {
            if (vodId.equals(bean.downId)) {
                bean.downStatus = 1;
                bean.storage = object.getStorage();
                liteOrm.save(bean);
                break;
            }
        }
    }

    /**
     * Turns a null result into an empty list, so the callers' loops simply run zero times.
     */
    private List<GetCourseInfoResp.DataBean.LessonsBean> queryAllLessons() {
        ArrayList<GetCourseInfoResp.DataBean.LessonsBean> query = liteOrm.query
                (GetCourseInfoResp.DataBean.LessonsBean.class);
        if (query == null) {
            query = new ArrayList<>();
        }
        return query;
    }

    public List<GetCourseInfoResp.DataBean.LessonsBean> getDownloadingLessons() {

        List<GetCourseInfoResp.DataBean.LessonsBean> lessons = liteOrm.query(GetCourseInfoResp.DataBean
                .LessonsBean.class);
        // Walks from the end so that removing an element does not shift the ones still to be
        // visited; with statuses [2, 100, 1] it removes index 1 and returns the rows with status 2
        // and 1. Status 3 is also kept, though nothing in this class writes it.
        for (int index = lessons.size() - 1; index >= 0; index--) {
            GetCourseInfoResp.DataBean.LessonsBean lessonsBean = lessons.get(index);
            if ( lessonsBean.downStatus != 2 && lessonsBean.downStatus != 1 && lessonsBean.downStatus != 3) {
                lessons.remove(index);
            }
        }

        return lessons;
    }

    public List<GetCourseInfoResp.DataBean.LessonsBean> getDownloadedLessons() {
        List<GetCourseInfoResp.DataBean.LessonsBean> lessons = liteOrm.query(GetCourseInfoResp.DataBean
                .LessonsBean.class);
        for (int index = lessons.size() - 1; index >= 0; index--) {
            GetCourseInfoResp.DataBean.LessonsBean lessonsBean = lessons.get(index);
            if (lessonsBean.downStatus != 100) {
                lessons.remove(index);
            }
        }
        return lessons;
    }

    /**
     * True when at least one row has this id and status 100.
     */
    public boolean isLessonDownloaded(long lessonId) {
        QueryBuilder<GetCourseInfoResp.DataBean.LessonsBean> queryBuilder = new QueryBuilder<>(GetCourseInfoResp
                .DataBean.LessonsBean.class);
        queryBuilder.getwhereBuilder().where("id=?", new Object[]{lessonId})
                .andEquals("downStatus=", 100);

        ArrayList<GetCourseInfoResp.DataBean.LessonsBean> query = liteOrm.query(queryBuilder);

        return query != null && query.size() > 0;
    }

    /**
     * Looks up by id alone, whatever the status, and returns the first row's path, or an empty
     * string when no row exists; a row never marked downloaded may carry no path.
     */
    public String getStorePath(long lessonId) {
        QueryBuilder<GetCourseInfoResp.DataBean.LessonsBean> queryBuilder = new QueryBuilder<>(GetCourseInfoResp
                .DataBean.LessonsBean.class);
        queryBuilder.getwhereBuilder().where("id=?", new Object[]{lessonId});

        ArrayList<GetCourseInfoResp.DataBean.LessonsBean> query = liteOrm.query(queryBuilder);
        if (query != null && query.size() > 0) {
            return query.get(0).storePath;
        } else {
            return "";
        }
    }


    /**
     * Only finished lessons are returned. lessonIds holds ids wrapped in ##, so for "##12####15##"
     * the lesson with id 15 matches "##15##", while id 1 does not match inside 12. Only the first
     * course row with the id is used; no such row yields an empty list.
     */
    public List<GetCourseInfoResp.DataBean.LessonsBean> getLessonsOfCourse(long courseId) {

        List<GetCourseInfoResp.DataBean.LessonsBean> downloadedLessons = getDownloadedLessons();
        List<GetCourseInfoResp.DataBean.LessonsBean> lessons = new ArrayList<>();

        List<GetCourseInfoResp.DataBean.CourseInfoBean> courseInfoBeen = liteOrm.query
                (GetCourseInfoResp.DataBean.CourseInfoBean.class);
        for (GetCourseInfoResp.DataBean.CourseInfoBean bean : courseInfoBeen) {
            if (bean.id == courseId ) {
                for (GetCourseInfoResp.DataBean.LessonsBean s: downloadedLessons) {
                    if (bean.lessonIds.contains("##" + s.id + "##")) {
                        lessons.add(s);
                    }
                }
                break;
            }
        }
        return lessons;
    }
}
