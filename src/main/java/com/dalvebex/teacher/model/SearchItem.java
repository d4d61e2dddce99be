/*
 * Holds one search hit parsed from JSON. For compound questions it also collects the sub-question
 * ids as strings.
 */
package com.dalvebex.teacher.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchItem {
    public int is_multi_part;
    public String snippet;
    public String question_id;
    public String source;
    /**
     * Read from the JSON key of the same name.
     */
    public String soori_texturce;
    public int type_id;
    /**
     * Read as a double here, so fractional values are kept.
     */
    public double cosine;
    /**
     * Null unless is_multi_part is 1 and a "sub_question_ids" array is present.
     */
    public ArrayList<String> sub_question_ids;//若是复合题则有子问题ID集合

    /**
     * type_id and sub_question_ids are not set by this constructor.
     */
    public SearchItem(int is_multi_part, String snippet, String source, String soori_texturce, double cosine, String question_id) {
        this.is_multi_part = is_multi_part;
        this.snippet = snippet;
        this.source = source;
        this.soori_texturce = soori_texturce;
        this.cosine = cosine;
        this.question_id = question_id;
    }

    public SearchItem(JSONObject object) {
        this(
                object.optInt("is_multi_part"),
                object.optString("snippet"),
                object.optString("source"),
                object.optString("soori_texturce"),
                object.optDouble("cosine"),
                object.optString("question_id")
        );

        type_id = object.optInt("type_id");
        // Only the value 1 counts as multi-part. With is_multi_part 1 and ids [7, 9], the list
        // becomes "7", "9".
        if (is_multi_part == 1) {
            JSONArray sub_ids_array = object.optJSONArray("sub_question_ids");
            if (sub_ids_array != null) {
                sub_question_ids = new ArrayList<>(sub_ids_array.length());
                for (int i = 0; i < sub_ids_array.length(); i++) {
                    // optString turns non-string entries into their text, so the number 12 is
                    // stored as "12".
                    sub_question_ids.add(sub_ids_array.optString(i));
                }

            }
        }
    }


}
