/*
 * Describes one module and fills its topic list from a JSON object's itemsList array, creating one
 * TestTopic per element in array order.
 */
package com.dalvebex.teacher.model;

import com.dalvebex.teacher.frame.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestModel {

	public int moduleId;
	public String moduleName;
	public int moduleIndex;
	public String moduleDescrp;
	
	public List<TestTopic> topics;
	
	/**
	 * Sets fixed values only when Logger is enabled; otherwise fields stay 0 or null, and topics
	 * stays null either way.
	 */
	public TestModel(){
		if(Logger.isEnabled()){
			moduleId = 19;
			moduleIndex = 5;
			moduleName = "资料分析";
			moduleDescrp = moduleName;
		}
	}
	
	public TestModel(JSONObject jo){
		moduleId = jo.optInt("moduleId");
		moduleName = jo.optString("moduleName");
		moduleIndex = jo.optInt("moduleIndex");
		moduleDescrp = jo.optString("moduleDescrp");
		
		JSONArray ja = jo.optJSONArray("itemsList");
		// topics stays null, not empty, when itemsList is missing or has no elements.
		if(ja != null && ja.length() != 0){
			topics = new ArrayList<TestTopic>();
			for(int i=0; i<ja.length(); i++){
				TestTopic t = new TestTopic(ja.optJSONObject(i));
				topics.add(t);
			}
		}
	}
}
