/*
 * One page of course search results. The JSON constructor reads paging and title fields through
 * the six-argument constructor, then wraps each "search_items" element in a CourseSearchItem.
 * searchType is never read from JSON and changes only through setSearchType.
 */
package com.dalvebex.teacher.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class CourseSearchResult {




    /**
     * An instance field set to 1 in every object, independent of the parsed data.
     */
    public int type_search_course = 1;
    public int searchType;
    public int data_type;
    public int result_total;
    public int current_page_index;
    public int search_para;
    public String time_cost;
    public String section_title;


    public List<CourseSearchItem> searchItems;

    public CourseSearchResult(int data_type, int result_total, int current_page_index, int search_para, String time_cost, String section_title) {
        this.data_type = data_type;
        this.result_total = result_total;
        this.current_page_index = current_page_index;
        this.search_para = search_para;
        this.time_cost = time_cost;
        this.section_title = section_title;
    }

    public CourseSearchResult(JSONObject response) {
        this(response.optInt("data_type"),
                response.optInt("result_total"),
                response.optInt("current_page_index"),
                response.optInt("search_para"),
                response.optString("time_cost"),
                response.optString("section_title"));
        JSONArray array = response.optJSONArray("search_items");
        // searchItems stays null when "search_items" is absent or not an array; an empty array
        // yields an empty list.
        if (array != null) {
            searchItems = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                CourseSearchItem searchItem = new CourseSearchItem(array.optJSONObject(i));
                searchItems.add(searchItem);
            }
        }

    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * Replaces the parsed list outright and stores the given list as is.
     */
    public void setSearchItems(List<CourseSearchItem> searchItems) {
        this.searchItems = searchItems;
    }
}
