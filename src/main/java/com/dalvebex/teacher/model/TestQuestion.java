/*
 * Holds one exam question read from a JSON object, with its answer options and the user's note,
 * favourite flag and chosen answer. The JSON constructor fills the question fields and builds one
 * AnswerItem per option it accepts. Each AnswerItem holds its letter, the correct answer letters
 * and the selected letters. setOtherInfo later adds the note and favourite flag, and for mock
 * exams pushes the user's answer into every option. Answer strings are letter strings such as
 * "BCD", which each AnswerItem splits into characters depending on whether the question type id is
 * 100 (multiple choice).
 */
package com.dalvebex.teacher.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 模拟考，历年真题，每日一练，个人中心（我的错题，我的收藏，我的笔记）的试题实体类
 */
public class TestQuestion {

    /**
     * State values for AnswerItem.ansState; every option starts at UNKNOWN_STATE.
     */
    public final static int UNKNOWN_STATE = 0;//未知
    public final static int INCOLLECT_STATE = 3;//收藏

    /**
     * Maps option position to letter: option index i uses letters[i], so at most ten options are
     * read and an AnswerItem id must lie in 0..9.
     */
    public final static Character[] letters = new Character[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J'};


    /**
     * Private and reached only through setPosIndex/getPosIndex; toString prints it but prints
     * neither wrongIndex nor moduleName.
     */
    private int posIndex; //每日一练，记录当前试题的位置
    public int wrongIndex; //记录当前试题的错误位置
    public String moduleName;

    public int questionIndex; //完形填空、阅读理解，子试题的顺序
    public String questionVerify; //用户信息验证
    public int questionIsReal; //是否是真实信息，1表示是，0表示否
    public int questionIRTa; //a
    public int questionIRTb; //b
    public double questionIRTc;//c
    public int questionSubject; //考试科目
    public int questionIsCompound; //是否为复合试题 如果为1，则有子试题
    public int questionIdCompound; //复合试题Id,默认为0
    public String questionId;//题目Id
    public String questionStem;//试题题干
    public int questionScore;//考分，如果是模拟考试，返回分值
    /**
     * Null until the JSON constructor finds a questionChoices object; options marked as having no
     * data are left out, so a list position can differ from the option's letter.
     */
    public List<AnswerItem> questionChoices;//全部答案选项
    public int questionTypeId; //试题类型id，100多选题
    public String questionTypeName; //试题类型名称
    public String questionAnswer; //标准答案。数据解析，如果是多选题，正确答案是多个“BCD”
    public String questionReference; //解析部分和答案内容都需要用到HTML标准，不仅是图片要显示，还包括其它的都要显示
    public int questionLocationId; //地点Id
    public String questionLocationName; //地点名称
    public int questionYear; //年份
    public String questionRecoveryError; //题目回忆有误
    public String questionAnswerExplain; // 首选答案
    public String questionAnswerSkill; //答题技巧
    public String questionAnswerExpand; //内容扩展
    public String questionInfoFrom; //信息来源：xxx真题、xxx重点、xxx资料
    public int questionModuleId; //二级模块id
    public String questionVideoURL; //视频资源Url
    public String userAnswer; //用户选择的答案，如果是多选，则用“BCD”表示
    public String material;//讯问笔录，法律法规，提示和说明

    /*我的笔记*/
    public String notes; //笔记
    /*我的收藏*/
    public boolean isAddFav; //是否收藏


    public void setPosIndex(int posIndex) {
        this.posIndex = posIndex;
    }

    public int getPosIndex() {
        return posIndex;
    }

    public void setWrongIndex(int index) {
        wrongIndex = index;
    }

    public void setModuleName(String name) {
        moduleName = name;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Merges per-user data from a second JSON object; a null object leaves every field unchanged.
     * Missing keys give an empty note and isAddFav false. For mock exams a missing key also gives
     * an empty answer, which clears every option's selection. The isMoni branch walks
     * questionChoices, so it relies on the JSON constructor having built that list.
     */
    public void setOtherInfo(JSONObject jsonObject, boolean isMoni) {
        if (jsonObject != null) {
            notes = jsonObject.optString("note");
            // Only the integer 1 counts as favourited; 0, a missing key or any other number gives
            // false.
            isAddFav = jsonObject.optInt("fav") == 1;
            if (isMoni) {
                userAnswer = jsonObject.optString("answer");
                for (AnswerItem i : questionChoices) {
                    // Each option receives the whole answer string and splits it itself: for a
                    // multiple-choice question "BD" becomes [B, D], otherwise only the first
                    // letter B is kept.
                    i.setSelects(userAnswer);
                }
            }
        }
    }

    public void setUserAnswer(String answer) {
        userAnswer = answer;
    }

    public void setIsAddFav(boolean isAddFav) {
        this.isAddFav = isAddFav;
    }

    /**
     * Fills a fixed set of field values; no answer options are built, so questionChoices stays
     * null.
     */
    public TestQuestion() {
        questionId = "40849";
        questionStem = "(单选题)中国共产党第十七次全国代表大会报告对全面建设小康社会奋斗目标提出了新的更高要求。下列选项中不属于上述要求的是：";
        questionScore = 0;
        questionTypeId = 100;
        questionTypeName = "多选题";
        questionAnswer = "BD";
        questionReference = "<p class=\"item-p\">根据十七大报告，实现人均国内生产总值到2020年比2000年翻两番，A选项属于十七大报告的要求；循环经济形成较大规模，但并没有说代替现有经济增长模式，B选项不属于该要求；加快发展社会事业，人人享有基本医疗卫生服务。社会管理体系更加健全，C选项属于该要求；全民受教育程度和创新人才培养水平明显提高，提出要发展职业教育，并提高高等教育质量，但没有提及高等教育覆盖率，D选项不属于该要求。所以选择BD选项</p>";
        questionLocationId = 1;
        questionLocationName = "北京（应届）";
        questionYear = 2008;
        questionAnswerExpand = "<p class=\"item-p\">党的十八大的主题是高举中国特色社会主义伟大旗帜，以邓小平理论、“三个代表”重要思想、科学发展观为指导，解放思想，改革开放，凝聚力量，攻坚克难，坚定不移沿着中国特色社会主义道路前进，为全面建成小康社会而奋斗</p><p class=\"item-p\">十八大报告新变化之从全面建设小康社会到“全面建成小康社会”</p><p class=\"item-p\">十八大报告新变化之总布局由“四位一体”到“五位一体”</p><p class=\"item-p\">十八大报告新要求之“两个翻一番”，即实现国内生产总值和城乡居民人均收入比2010年翻一番</p>";
        questionInfoFrom = "十七大报告第四部分实现全面建设小康社会奋斗目标的新要求，参考网址：http://news.xinhuanet.com/newscenter/2007-10/24/content_6938568_3.htm";
        questionModuleId = 18;
    }

    /**
     * Sets the same fixed values as the no-argument constructor, then overwrites each field from
     * jsonObject with opt* lookups. A missing key therefore yields "" for strings, 0 for ints and
     * NaN for questionIRTc, instead of keeping the fixed value.
     */
    public TestQuestion(JSONObject jsonObject) {
        questionId = "40849";
        questionStem = "(单选题)中国共产党第十七次全国代表大会报告对全面建设小康社会奋斗目标提出了新的更高要求。下列选项中不属于上述要求的是：";
        questionScore = 0;
        questionTypeId = 100;
        questionTypeName = "多选题";
        questionAnswer = "BD";
        questionReference = "<p class=\"item-p\">根据十七大报告，实现人均国内生产总值到2020年比2000年翻两番，A选项属于十七大报告的要求；循环经济形成较大规模，但并没有说代替现有经济增长模式，B选项不属于该要求；加快发展社会事业，人人享有基本医疗卫生服务。社会管理体系更加健全，C选项属于该要求；全民受教育程度和创新人才培养水平明显提高，提出要发展职业教育，并提高高等教育质量，但没有提及高等教育覆盖率，D选项不属于该要求。所以选择BD选项</p>";
        questionLocationId = 1;
        questionLocationName = "北京（应届）";
        questionYear = 2008;
        questionAnswerExpand = "<p class=\"item-p\">党的十八大的主题是高举中国特色社会主义伟大旗帜，以邓小平理论、“三个代表”重要思想、科学发展观为指导，解放思想，改革开放，凝聚力量，攻坚克难，坚定不移沿着中国特色社会主义道路前进，为全面建成小康社会而奋斗</p><p class=\"item-p\">十八大报告新变化之从全面建设小康社会到“全面建成小康社会”</p><p class=\"item-p\">十八大报告新变化之总布局由“四位一体”到“五位一体”</p><p class=\"item-p\">十八大报告新要求之“两个翻一番”，即实现国内生产总值和城乡居民人均收入比2010年翻一番</p>";
        questionInfoFrom = "十七大报告第四部分实现全面建设小康社会奋斗目标的新要求，参考网址：http://news.xinhuanet.com/newscenter/2007-10/24/content_6938568_3.htm";
        questionModuleId = 18;
        questionId = jsonObject.optString("questionId");
        questionStem = jsonObject.optString("questionStem");
        questionScore = jsonObject.optInt("questionScore");
        questionTypeId = jsonObject.optInt("questionTypeId");
        questionTypeName = jsonObject.optString("questionTypeName");
        questionAnswer = jsonObject.optString("questionAnswer");
        questionReference = jsonObject.optString("questionReference");
        questionLocationId = jsonObject.optInt("questionLocationId");
        questionLocationName = jsonObject.optString("questionLocationName");
        questionYear = jsonObject.optInt("questionYear");
        questionRecoveryError = jsonObject.optString("questionRecoveryError");
        questionAnswerExplain = jsonObject.optString("questionAnswerExplain");
        questionAnswerSkill = jsonObject.optString("questionAnswerSkill");
        questionAnswerExpand = jsonObject.optString("questionAnswerExpand");
        questionInfoFrom = jsonObject.optString("questionInfoFrom");
        questionModuleId = jsonObject.optInt("questionModuleId");
        questionVideoURL = jsonObject.optString("questionVideoURL");

        questionIndex = jsonObject.optInt("questionIndex");
        questionVerify = jsonObject.optString("questionVerify");
        questionIsReal = jsonObject.optInt("questionIsReal");
        questionIRTa = jsonObject.optInt("questionIRTa");
        questionIRTb = jsonObject.optInt("questionIRTb");
        questionIRTc = jsonObject.optDouble("questionIRTc");
        questionSubject = jsonObject.optInt("questionSubject");
        questionIsCompound = jsonObject.optInt("questionIsCompound");
        questionIdCompound = jsonObject.optInt("questionIdCompound");
        // userAnswer is still null at this point, so every option is created with an empty
        // selection until setOtherInfo or setSelects supplies one.
        JSONObject chooseObj;
        if ((chooseObj = jsonObject.optJSONObject("questionChoices")) != null) {
            questionChoices = new ArrayList<>();
            // Keys choice1..choice10 are tried in order, and i stays the option's position. A
            // skipped key therefore leaves a gap while later options keep their own letters: if
            // choice2 is skipped, the items have ids 0 and 2 (A and C).
            for (int i = 0; i < letters.length; i++) {
                String answer = chooseObj.optString("choice" + (i + 1)); //选项依次为 choice1, choice2, ... 对应 A, B, ...
                // Either literal marks an option with no data, and that option is left out of
                // questionChoices.
                if (answer.equals("{%NULL%}") || answer.equals("null")) {
                    //该选项没有数据，跳过
                    continue;
                }
                String letter;
                // An empty choice text falls back to the option letter itself, so an empty choice3
                // gives an item whose text is "C". An absent key also returns "" from optString,
                // so it reaches this branch too and still produces an item.
                if (TextUtils.isEmpty(answer)) {
                    letter = String.valueOf(letters[i]);
                } else {
                    letter = answer;
                }
                AnswerItem item = new AnswerItem(i, letter, questionAnswer, userAnswer, questionTypeId);
                questionChoices.add(item);
            }
        }

    }

    /**
     * Returns the characters of str in ascending char order, so the same letters written in any
     * order give the same string, e.g. "DBC" becomes "BCD". Null or empty input gives "".
     */
    public static String sort(String str) {
        if (TextUtils.isEmpty(str))
            return "";
        ArrayList<Character> c = new ArrayList<>();
        for (int i = 0; i < str.length(); i++) {
            c.add(str.charAt(i));
        }
        Collections.sort(c);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < c.size(); i++) {
            sb.append(c.get(i));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "TestQuestion{" +
                "posIndex=" + posIndex +
                ", questionIndex=" + questionIndex +
                ", questionVerify='" + questionVerify + '\'' +
                ", questionIsReal=" + questionIsReal +
                ", questionIRTa=" + questionIRTa +
                ", questionIRTb=" + questionIRTb +
                ", questionIRTc=" + questionIRTc +
                ", questionSubject=" + questionSubject +
                ", questionIsCompound=" + questionIsCompound +
                ", questionIdCompound=" + questionIdCompound +
                ", questionId='" + questionId + '\'' +
                ", questionStem='" + questionStem + '\'' +
                ", questionScore=" + questionScore +
                ", questionChoices=" + questionChoices +
                ", questionTypeId=" + questionTypeId +
                ", questionTypeName='" + questionTypeName + '\'' +
                ", questionAnswer='" + questionAnswer + '\'' +
                ", questionReference='" + questionReference + '\'' +
                ", questionLocationId=" + questionLocationId +
                ", questionLocationName='" + questionLocationName + '\'' +
                ", questionYear=" + questionYear +
                ", questionRecoveryError='" + questionRecoveryError + '\'' +
                ", questionAnswerExplain='" + questionAnswerExplain + '\'' +
                ", questionAnswerSkill='" + questionAnswerSkill + '\'' +
                ", questionAnswerExpand='" + questionAnswerExpand + '\'' +
                ", questionInfoFrom='" + questionInfoFrom + '\'' +
                ", questionModuleId=" + questionModuleId +
                ", questionVideoURL='" + questionVideoURL + '\'' +
                ", userAnswer='" + userAnswer + '\'' +
                ", material='" + material + '\'' +
                ", notes='" + notes + '\'' +
                ", isAddFav=" + isAddFav +
                '}';
    }


    /**
     * One answer option: its position, text and letter, plus the correct letters and the user's
     * selected letters as character lists.
     */
    public static class AnswerItem {
        public int _id;
        public String answer;
        /**
         * True for any type id other than 100.
         */
        public boolean isSingle;//是否是单选题
        public Character abc;
        public ArrayList<Character> selects;
        public ArrayList<Character> answers;

        /**
         * Starts unknown; no code in this class changes it.
         */
        public int ansState = UNKNOWN_STATE;


        /**
         * isSingle is assigned before stringToArray runs, because that method reads it to choose
         * between keeping one letter and splitting all letters. id indexes letters, so it must be
         * 0..9.
         */
        public AnswerItem(int id, String contents, String qAnswer, String uAnswer, int theme) {
            _id = id;
            answer = contents;
            isSingle = theme != 100;
            abc = letters[id];
            selects = stringToArray(uAnswer);
            answers = stringToArray(qAnswer);
        }

        /**
         * Leaves the selection empty by passing a null user answer.
         */
        public AnswerItem(int id, String contents, String qAnswer, int theme) {
            this(id, contents, qAnswer, null, theme);
        }

        /**
         * Stores the given list as it is, without applying the isSingle rule that the String
         * overload applies.
         */
        public void setSelects(ArrayList<Character> selects) {
            this.selects = selects;
        }

        public void setSelects(String selects) {
            this.selects = stringToArray(selects);
        }

        /**
         * Stores the given list as it is, without applying the isSingle rule that the String
         * overload applies.
         */
        public void setAnswers(ArrayList<Character> answers) {
            this.answers = answers;
        }

        public void setAnswers(String answers) {
            this.answers = stringToArray(answers);
        }

        /**
         * Null or empty input gives an empty list. The string is trimmed first, so " B " counts as
         * "B". A single-choice option keeps only the first character ("BD" yields [B]), while a
         * multiple-choice option keeps every character, including any inner spaces.
         */
        private ArrayList<Character> stringToArray(String str) {
            ArrayList<Character> arrayList = new ArrayList<>();

            if (!TextUtils.isEmpty(str)) {
                str = str.trim();
                if (isSingle) {
                    arrayList.add(str.charAt(0));
                }//是单选直接将字符加入
                else {
                    for (int i = 0; i < str.length(); i++)
                        arrayList.add(str.charAt(i));
                }//将多选的的BCD中的字符提取出来加入
            }
            return arrayList;
        }
    }
}
