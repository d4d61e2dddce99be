/*
 * Parses one page of search results. The JSON constructor fills the header fields positionally and
 * then builds a SearchItem for each entry of "search_items". searchType and searchItems can also
 * be set afterwards through setters.
 */
package com.dalvebex.teacher.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResult {

    public int data_type;
    public int result_total;
    public int current_page_index;
    public String section_title;//栏目标题
    public int search_para;
    public String time_cost;
    public List<SearchItem> searchItems;
    /**
     * Starts at 1 and is not read anywhere in this class.
     */
    public int type_search_course = 1;
    public int searchType;

    public SearchResult(JSONObject object) {
        this(
                object.optInt("data_type"),
                object.optInt("result_total"),
                object.optInt("current_page_index"),
                object.optInt("search_para"),
                object.optString("time_cost"),
                object.optString("section_title")
        );

        JSONArray itemJsonArray = object.optJSONArray("search_items");
        // Using an empty array when the key is missing means the JSON constructor always leaves
        // searchItems as a non-null list, which is empty in that case.
        if (itemJsonArray == null) {
            itemJsonArray = new JSONArray();
        }
        searchItems = new ArrayList<>(itemJsonArray.length());
        for (int i = 0; i < itemJsonArray.length(); i++) {
            // Each entry must be a JSON object. For any other entry optJSONObject gives null, and
            // the SearchItem constructor then throws NullPointerException when it reads from it.
            SearchItem item = new SearchItem(itemJsonArray.optJSONObject(i));
            searchItems.add(item);
        }
    }

    /**
     * Leaves searchItems null and searchType 0 until the setters are called.
     */
    public SearchResult(int data_type, int result_total, int current_page_index, int search_para, String time_cost, String section_title) {
        this.data_type = data_type;
        this.result_total = result_total;
        this.current_page_index = current_page_index;
        this.search_para = search_para;
        this.time_cost = time_cost;
        this.section_title = section_title;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setSearchItems(List<SearchItem> searchItems) {
        this.searchItems = searchItems;
    }
}
