/*
 * Paper counts per area: each data entry has area_id and area_name as strings, an int paper_count
 * and a difficulty_description text.
 */
package com.dalvebex.teacher.upgrade.bean.response;

import java.io.Serializable;
import java.util.List;

public class PaperListResp extends BaseResp {


    /**
     * area_id : 1
     * area_name : TestArea0
     * paper_count : 0
     * difficulty_description : easy
     */

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String area_id;
        public String area_name;
        public int paper_count;
        public String difficulty_description;
    }
}
