/*
 * Area list response: data is a list of DataBean entries, each an areaName with an int areaId. The
 * sample has 22 areas with ids 1 to 22 and repeated names (剑三 at both 15 and 19), so areaId, not
 * areaName, identifies an area.
 */
package com.dalvebex.teacher.upgrade.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 城市地区信息请求返回体
 */
public class GetAreaResp extends BaseResp {

    /**
     * data : [{"areaName":"北京市","areaId":1},{"areaName":"重庆市","areaId":2},{"areaName":"上海市","areaId":3},{"areaName":"广东省","areaId":4},{"areaName":"深圳市","areaId":5},{"areaName":"广州市","areaId":6},{"areaName":"安徽省","areaId":7},{"areaName":"合肥市","areaId":8},{"areaName":"天水市","areaId":9},{"areaName":"酒泉市","areaId":10},{"areaName":"甘肃省","areaId":11},{"areaName":"景德镇","areaId":12},{"areaName":"学习","areaId":13},{"areaName":"ada","areaId":14},{"areaName":"剑三","areaId":15},{"areaName":"请问","areaId":16},{"areaName":"哦","areaId":17},{"areaName":"水电费","areaId":18},{"areaName":"剑三","areaId":19},{"areaName":"我","areaId":20},{"areaName":"就","areaId":21},{"areaName":"soejd","areaId":22}]
     */

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * areaName : 北京市
         * areaId : 1
         */

        public String areaName;
        public int areaId;

        /**
         * Kept explicitly because declaring the two-argument constructor removes Java's implicit
         * no-argument one.
         */
        public DataBean() {
        }

        /**
         * Builds an entry directly in code, e.g. new DataBean("北京市", 1), without parsing a
         * response.
         */
        public DataBean(String areaName, int areaId) {
            this.areaName = areaName;
            this.areaId = areaId;
        }
    }
}
