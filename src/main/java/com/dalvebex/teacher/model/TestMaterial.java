/*
 * Holds one question record read from a JSON object: an id, an HTML stem, three numeric parameters
 * and ten sub-question ids. The constructor reads each field under its own key with the org.json
 * opt getters, so a missing key yields 0 or an empty string instead of an exception.
 */
package com.dalvebex.teacher.model;

import org.json.JSONObject;

public class TestMaterial {

	/**
	 * These initial values are overwritten in every instance, since the only constructor assigns
	 * each field.
	 */
	public int questionId = 1712;
	public String questionStem = "<p class=\"item-p\">2007年前三季度，A.市工业生产保持稳步增长的良好态势。全市规模以上工业企业(下同)实现工业增加值3806.37亿元，比去年同期增长12.7％。其中，轻工业增加值1088.25亿元，增长9％；重工业增加值2718.12亿元，增长14.2％。完成工业总产值15777.56亿元，比去年同期增长16.2％。其中，轻工业完成3550.44亿元，增长9.7％；重工业完成12227.12亿元，增长18.2％。&nbsp;</p><p class=\"item-p\">六个重点发展工业行业是本市工业增长的主要拉动力，前三季度共完成工业总产值10282.8亿元，比去年同期增长19.3％。其中电子信息产品制造业和汽车制造业增速较快，共拉动全市工业增长了8.5个百分点。</p><p class=\"item-p\">前三季度，该市完成工业出口交货值5055.65亿元，比去年同期增长20.9％。今年以前，工业出口交货值增幅波动较大。1月份因去年基数较低，故增幅较高，为26.3％；2月份受春节影响，增幅出现较大滑落，仅为9.5％；3～5月增幅均低于20％；自6月份开始，全市工业出口交货值增速大幅回升，且连续几个月基本稳定在25％左右。</p><p class=\"item-p\">前三季度，电子信息产品，共生产笔记本电脑2526.69万部，比去年同期增长76.4％；显示器81.89万台，增长69.5％；移动通信基站设备192.84万信道，增长59.4％；程控交换机294.15万线，下降29.5％。</p><p class=\"item-p\">成套设备产品，生产交流电动机926.70万千瓦，比去年同期增长23.9％；金属切削机床1.12万台，增长5.4％；升降移动机械3.57万台，增长7.9％。</p><p class=\"item-p\">石油化工产品，原油加工量为1817.98万吨.比去年同期下降3.5％；生产乙烯138.42万吨，下降4.1％；橡胶轮胎外胎743.78万条，下降7.9％。</p><p class=\"item-p\">钢材产品，生产成品钢材1633.95万吨，比去年同期增长14.2％；生铁1335.64万吨，增长6.3％；生钢1552.59万吨，增长7.5％。</p>";
	public int questionIRTb = 0;
	public int questionIRTa = 1;
	public float questionIRTc = 0.2f;
	public int questionSubId1 = 43656;
	public int questionSubId2 = 43657;
	public int questionSubId3 = 43658;
	public int questionSubId4 = 43659;
	public int questionSubId5 = 43660;
	/**
	 * Slots six to ten read as 0 when their keys are absent, the same value optInt gives for a
	 * missing or non-numeric entry.
	 */
	public int questionSubId6 = 0;
	public int questionSubId7 = 0;
	public int questionSubId8 = 0;
	public int questionSubId9 = 0;
	public int questionSubId10 = 0;
	
	public TestMaterial(JSONObject jo){
		questionId = jo.optInt("questionId");
		questionStem = jo.optString("questionStem");
		questionIRTb = jo.optInt("questionIRTb");
		questionIRTa = jo.optInt("questionIRTa");
		// optDouble falls back to 0 and the result is narrowed to float, so a stored 0.2 becomes
		// 0.2f.
		questionIRTc = (float) jo.optDouble("questionIRTc", 0);
		questionSubId1 = jo.optInt("questionSubId1");
		questionSubId2 = jo.optInt("questionSubId2");
		questionSubId3 = jo.optInt("questionSubId3");
		questionSubId4 = jo.optInt("questionSubId4");
		questionSubId5 = jo.optInt("questionSubId5");
		questionSubId6 = jo.optInt("questionSubId6");
		questionSubId7 = jo.optInt("questionSubId7");
		questionSubId8 = jo.optInt("questionSubId8");
		questionSubId9 = jo.optInt("questionSubId9");
		questionSubId10 = jo.optInt("questionSubId10");
	}
}
