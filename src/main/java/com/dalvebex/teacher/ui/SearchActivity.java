/*
 * Runs a two-part search screen. On an editor action, performSearch first matches the typed key
 * against the knowledge tree cached in preferences and shows any matches as a local section. It
 * then asks the request service for remote results and appends one section for each result that
 * has items. searchSequence ties each reply to the search that started it, so only the newest
 * search changes the screen. Tapping a knowledge row's arrow fetches questions and opens an
 * exercise, tapping a remote item opens its questions, and a section's more link hands the key and
 * page to SearchMoreActivity.
 */
package com.dalvebex.teacher.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.KnowledgeTree;
import com.dalvebex.teacher.model.SearchItem;
import com.dalvebex.teacher.model.SearchResult;
import com.dalvebex.teacher.model.TestTopicList;
import com.dalvebex.teacher.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    private EditText searchEditText;
    private View closeSearchButton;
    private View cancelButton;
    private LinearLayout sectionContainer;
    private SearchResultAdapter resultAdapter;
    private KnowledgeAdapter knowledgeAdapter;
    /**
     * Parsed once in onCreate from the saved knowledge list. It stays null when parsing fails, and
     * findMatchingTrees treats null as no trees.
     */
    List<KnowledgeTree> knowledgeTrees;
    private View emptyView;
    /**
     * Incremented by every performSearch call. Each request captures the new value, so a late
     * reply from an older search can be recognised and dropped.
     */
    private int searchSequence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search);
        searchEditText = ((EditText) findViewById(R.id.tv_search_text));
        searchEditText.requestFocus();
        closeSearchButton = findViewById(R.id.iv_close_search);
        sectionContainer = ((LinearLayout) findViewById(R.id.ll_section_parent));

        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also hides this button, through the text watcher below.
                searchEditText.setText("");
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The clear button shows only while there is text, so deleting the last character
                // hides it again.
                if (!TextUtils.isEmpty(charSequence)) {
                    closeSearchButton.setVisibility(View.VISIBLE);
                } else {
                    closeSearchButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        final InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any of these four IME actions starts a search from page 1 with search type 0.
                // Returning false lets the TextView still apply its own default handling for the
                // action.
                if (i == EditorInfo.IME_ACTION_SEND || i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_GO) {
                    Logger.log("actionId =" + i);
                    performSearch(1, 0);
                }
                return false;
            }
        });
        // Both adapters start with no data and are filled on each search through setResults and
        // setTrees.
        resultAdapter = new SearchResultAdapter(this, null);
        knowledgeAdapter = new KnowledgeAdapter(this, null);
        cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard from this field's window before closing the screen.
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                finish();
            }
        });
        // The knowledge list is stored as a JSON array string. When the saved value is not a valid
        // JSON array, the constructor throws JSONException, which is caught and leaves
        // knowledgeTrees null.
        String savedKnowledgeTree = PreferenceUtils.getString("knowledgeList", "");
        try {
            JSONArray knowledge = new JSONArray(savedKnowledgeTree);
            Logger.log(" knowledge= " + knowledge);
            if (knowledge != null) {
                // Each array element becomes one top-level KnowledgeTree, kept in array order.
                knowledgeTrees = new ArrayList<KnowledgeTree>(knowledge.length());
                for (int i = 0; i < knowledge.length(); i++) {
                    JSONObject object = knowledge.optJSONObject(i);
                    knowledgeTrees.add(new KnowledgeTree(object));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        emptyView = findViewById(R.id.empty_view);
    }

    /**
     * Rebuilds the result area for the current text. pageIndex and searchType go only to the
     * remote request; the local knowledge match ignores them. An empty key just shows a toast, but
     * by then the container is already cleared and the sequence bumped, so any search still in
     * flight is discarded as well.
     */
    public void performSearch(int pageIndex, int searchType) {
        sectionContainer.removeAllViews();
        final int requestSequence = ++searchSequence;

        final String searchKey = searchEditText.getText().toString();
        if (TextUtils.isEmpty(searchKey)) {
            CommonUtils.showToast(getApplicationContext(), "请输入搜索内容");
        } else {
            // Local matching runs synchronously, so when it finds anything its section is added
            // before any remote section.
            final List<KnowledgeTree> localMatches = findMatchingTrees(searchKey, knowledgeTrees);
            Logger.log("local " + localMatches.size());
            if (localMatches.size() > 0) {
                View localResult = buildKnowledgeSection(localMatches);
                sectionContainer.addView(localResult);
            }
            showProgress();
            AppDataManager.getInstance().getRequestService().searchContent(searchKey, pageIndex, 15, "json", searchType, new BackgroundApi.Callback() {
                @Override
                @SuppressWarnings("unchecked")
                public void onSuccess(Object result) {
                    hideProgress();
                    // Example: a search for "ab" after one for "a" makes searchSequence 2. If the
                    // reply for "a" (captured value 1) arrives late, 1 != 2 and it is ignored.
                    // hideProgress runs before this check, so every reply hides the indicator.
                    if (requestSequence != searchSequence) return;
                    Logger.log("result" + result);
                    List<SearchResult> searchResults = (List<SearchResult>) result;
                    // The empty view becomes visible only when the remote result is null or empty
                    // and there were no local matches either.
                    emptyView.setVisibility(View.INVISIBLE);
                    if (searchResults == null || searchResults.size() <= 0) {
                        if (localMatches.size() == 0)
                            emptyView.setVisibility(View.VISIBLE);
                    } else {
                        resultAdapter.setResults(searchResults);
                        for (int i = 0; i < searchResults.size(); i++) {
                            SearchResult temp = searchResults.get(i);
                            if (temp != null && temp.searchItems != null && temp.searchItems.size() > 0) {
                                // Each qualifying result is inflated fresh, with no convertView,
                                // and added as its own section. Results with null or empty
                                // searchItems are skipped, but i stays the index into the
                                // adapter's list, so getView binds the right result.
                                View view = resultAdapter.getView(i, null, null);
                                sectionContainer.addView(view);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    hideProgress();
                    if (requestSequence != searchSequence) return;
                    // A failed request still leaves the local section in place, so the empty view
                    // appears only when nothing matched locally.
                    if (localMatches.size() == 0)
                        emptyView.setVisibility(View.VISIBLE);
                    else emptyView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Binds knowledge-tree rows inside the local section's ListView. A single instance is reused
     * for every search, and setTrees swaps its list.
     */
    private class KnowledgeAdapter extends BaseAdapter {

        private List<KnowledgeTree> trees;
        private LayoutInflater inflater;
        private Context context;

        public KnowledgeAdapter(Context context, List<KnowledgeTree> trees) {
            this.trees = trees;
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setTrees(List<KnowledgeTree> trees) {
            this.trees = trees;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return trees == null ? 0 : trees.size();
        }

        @Override
        public Object getItem(int i) {
            return trees.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                // Views are reused when offered. The text and listener are reset on every bind, so
                // a recycled row never keeps the previous tree.
                convertView = inflater.inflate(R.layout.local_knowledge_item, null);
            }
            final KnowledgeTree tree = trees.get(position);

            TextView contentText = ((TextView) convertView.findViewById(R.id.tv_body));
            contentText.setText(tree.getTitleName());

            View arrowView = convertView.findViewById(R.id.iv_arrow);
            // Only the arrow starts an exercise for this row's tree, not the whole row.
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startKnowledgeExercise(tree);
                }
            });
            return convertView;
        }
    }

    /**
     * Inflates the same section layout that remote results use, titles it, lists the given trees
     * through the shared knowledgeAdapter and hides the more link.
     */
    private View buildKnowledgeSection(List<KnowledgeTree> trees) {

        knowledgeAdapter.setTrees(trees);
        View sectionView = LayoutInflater.from(this).inflate(R.layout.search_section_item, null);
        ((TextView) sectionView.findViewById(R.id.tv_title_text)).setText("知识点练习");

        ListView contentList = ((ListView) sectionView.findViewById(R.id.lv_section_list));
        contentList.setAdapter(knowledgeAdapter);

        TextView moreText = (TextView) sectionView.findViewById(R.id.tv_title_more);
        moreText.setVisibility(View.GONE);
        moreText.setText("查看更多");
        return sectionView;
    }

    @NonNull
    private List<KnowledgeTree> findMatchingTrees(String searchKey, List<KnowledgeTree> trees) {
        List<KnowledgeTree> matches = new ArrayList<KnowledgeTree>();
        if (trees != null) {
            for (KnowledgeTree tree : trees) {
                if (tree.getTitleName().contains(searchKey)) {
                    matches.add(tree);
                }
                matches.addAll(findMatchingTrees(searchKey, tree.getSubLessons()));
            }
        }
        return matches;
    }

    /**
     * Fetches a question set for the tree and opens TestExerciseActivity with the question ids. A
     * null tree falls back to id 0, 15 questions and a default name. Id 0 passes 1 as the first
     * argument instead of 2. userId and areaId are not declared in this class and are inherited.
     */
    private void startKnowledgeExercise(KnowledgeTree tree) {
        showProgress();
        final int knowledgeId = tree == null ? 0 : tree.getId();
        final int questionNumber = tree == null ? 15 : tree.getQuestionNum();
        final String treeName = tree == null ? "快速智能练习" : tree.getTitleName();
        AppDataManager.getInstance().getRequestService().getQuestionsByTree(
                knowledgeId == 0 ? 1 : 2,
                userId,
                questionNumber,
                knowledgeId,
                areaId, new BackgroundApi.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        hideProgress();
                        // A null result only shows a toast, and the screen stays where it is.
                        if (result == null) {
                            CommonUtils.showToast(getApplicationContext(), "列表为空");
                            Logger.log("返回为空");
                        } else {
                            TestTopicList testList = (TestTopicList) result;
                            Logger.log("result = " + testList.examId + testList.examName);
                            // The collected ids, the tree id, the requested count, the tree name
                            // and the reply's exam id all go to the exercise screen as extras.
                            ArrayList<String> qids = CommonUtils.collectQuestionIds(testList);
                            Intent intent = new Intent(SearchActivity.this, TestExerciseActivity.class);
                            intent.putExtra("qIds", qids);
                            intent.putExtra("kqid", knowledgeId);
                            intent.putExtra("count", questionNumber);
                            intent.putExtra("examName", treeName);
                            intent.putExtra("examId", testList.examId);
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // Failure only clears the progress indicator and shows no message.
                        hideProgress();

                    }
                }
        );
    }

    /**
     * Turns one remote SearchResult into a whole section view. performSearch calls getView
     * directly for each result instead of attaching this adapter to a list.
     */
    private class SearchResultAdapter extends BaseAdapter {
        private List<SearchResult> results;
        private LayoutInflater inflater;
        private Context context;

        public SearchResultAdapter(Context context, List<SearchResult> results) {
            this.results = results;
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setResults(List<SearchResult> results) {
            this.results = results;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return results == null ? 0 : results.size();
        }

        @Override
        public Object getItem(int i) {
            return results.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.search_section_item, null);
            }
            final SearchResult result = results.get(i);
            TextView titleText = ((TextView) convertView.findViewById(R.id.tv_title_text));
            titleText.setText(result.section_title);
            ListView contentList = ((ListView) convertView.findViewById(R.id.lv_section_list));
            // Each bind creates a new SearchItemAdapter over the section's items.
            contentList.setAdapter(new SearchItemAdapter(context, result.searchItems));
            contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(SearchActivity.this, WrongQuestionActivity.class);
                    // Multi-part items pass all their sub-question ids; other items pass a
                    // one-element list holding their own question id.
                    SearchItem item = result.searchItems.get(i);
                    if (item.is_multi_part == 1) {
                        intent.putStringArrayListExtra("qIds", item.sub_question_ids);
                    } else {
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(item.question_id);
                        intent.putStringArrayListExtra("qIds", list);
                    }
                    intent.putExtra("from", 4);
                    intent.putExtra("examName", "知识点练习");
                    startActivity(intent);
                }
            });
            TextView moreText = (TextView) convertView.findViewById(R.id.tv_title_more);
            moreText.setText("查看更多" + result.section_title);
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The key is read from the field at click time, so any text edited after the
                    // search is what SearchMoreActivity receives. It is sent with this section's
                    // search_para as the search type and its current page index.
                    String searchKey = searchEditText.getText().toString();
                    Intent intent = new Intent(SearchActivity.this, SearchMoreActivity.class);
                    intent.putExtra("searchType", result.search_para);
                    intent.putExtra("searchKey", searchKey);
                    intent.putExtra("currentIndex", result.current_page_index);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
