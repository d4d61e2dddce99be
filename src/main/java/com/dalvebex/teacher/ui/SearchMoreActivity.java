/*
 * Shows one search category as a paged list with pull-to-refresh. It starts from the type, key and
 * page passed by SearchActivity. loadSearchPage appends the first result section's items to a
 * shared list that a SearchItemAdapter displays. Pull-down refresh and the Enter key clear the
 * list and reload from page 1, load-more moves pageIndex forward, and a failed load steps it back.
 * Tapping an item opens its questions in WrongQuestionActivity.
 */
package com.dalvebex.teacher.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.gensee.view.xlistview.XListView;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.SearchItem;
import com.dalvebex.teacher.model.SearchResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchMoreActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView listView;
    private EditText searchText;
    private View clearButton;
    /**
     * The adapter displays this same list. It is cleared and appended in place, so every change
     * needs notifyDataSetChanged.
     */
    List<SearchItem> items = new ArrayList<SearchItem>();
    private SearchItemAdapter adapter;
    private int searchType;
    private String searchKey;
    /**
     * The last page requested. onLoadMore increments it before loading, and a failed load
     * decrements it again.
     */
    private int pageIndex;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_more);
        // The type and page default to 1 when these extras are missing.
        searchType = getIntent().getIntExtra("searchType", 1);
        pageIndex = getIntent().getIntExtra("currentIndex", 1);
        searchKey = getIntent().getStringExtra("searchKey");

        searchText = (EditText) findViewById(R.id.tv_search_text);
        searchText.setText(searchKey);
        searchText.setSelection(searchKey.length());
        searchText.setEnabled(true);
        View cancelView = findViewById(R.id.tv_cancel);
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText.setEnabled(true);
                searchText.invalidate();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        clearButton = findViewById(R.id.iv_close_search);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText.setText("");
            }
        });
        listView = (XListView) findViewById(R.id.lv_search_list);
        // Pull-down refresh is on from the start; load-more stays off until a page with items
        // arrives.
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(currentTimeText());
        listView.setPullLoadEnable(false);
        View emptyView = findViewById(R.id.empty_view);
        // The list shows this view whenever the adapter has no items.
        listView.setEmptyView(emptyView);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (!TextUtils.isEmpty(charSequence)) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        final InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        searchText.setOnKeyListener(keyListener);
        adapter = new SearchItemAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SearchMoreActivity.this, WrongQuestionActivity.class);
                // ListView click positions count header rows, so this maps position 1 to the first
                // item. It relies on the list having exactly one header before the items.
                SearchItem item = items.get(i - 1);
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
        // The first page loads at once with the passed key.
        loadSearchPage(pageIndex, searchType);
        // After 500 ms, toggles the soft keyboard using hide-only-if-implicit flags.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);

    }

    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean ret = false;

            // The query runs once per press (Enter sends a down and an up).
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                //搜索，进行自己要的操作...
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if(imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
                }
                // Clears the old results before the new key loads, so the new page replaces them
                // instead of extending them.
                items.clear();
                adapter.notifyDataSetChanged();
                searchKey = searchText.getText().toString();
                // The new query's paging starts over too, so its next page is page 2.
                loadSearchPage(pageIndex = 1,searchType);
                ret = true;
            }
            return ret;
        }
    };

    /**
     * Requests one page for searchKey and searchType. Only the first SearchResult in the reply is
     * used, and its items are appended, so page 3 follows pages 1 and 2 in the list. The
     * parameters shadow the fields of the same name, which is why the failure handler writes
     * SearchMoreActivity.this.pageIndex.
     */
    @SuppressWarnings("unchecked")
    public void loadSearchPage(int pageIndex, int searchType) {
        boolean isSearchCourse = getIntent().getBooleanExtra("isSearchCourse",false);

        AppDataManager.getInstance().getRequestService().searchContent(searchKey, pageIndex, 15, "json", searchType, new BackgroundApi.Callback() {
            @Override
            public void onSuccess(Object result) {
                Logger.log("result" + result);
                List<SearchResult> searchResults = (List<SearchResult>) result;
                // The refresh indicators always stop; load-more is enabled only when a non-empty
                // result arrives.
                if (searchResults != null && searchResults.size() > 0) {
                    List<SearchItem> temp = searchResults.get(0).searchItems;
                    items.addAll(temp);
                    adapter.notifyDataSetChanged();
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                finishRefresh();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Example: load-more raised pageIndex from 2 to 3. If page 3 fails, it goes back
                // to 2, so the next load-more asks for page 3 again. It never drops below 1.
                if (SearchMoreActivity.this.pageIndex > 1) {
                    SearchMoreActivity.this.pageIndex--;
                }
                finishRefresh();
                Toast.makeText(SearchMoreActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh restarts paging at page 1 with an emptied list.
        items.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        loadSearchPage(pageIndex, searchType);
    }

    @Override
    public void onLoadMore() {
        loadSearchPage(++pageIndex, searchType);
    }

    /**
     * Stops both indicators, whichever action started the load, and stamps the refresh header with
     * the current time.
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(currentTimeText());
    }

    /**
     * Formats the current time as month-day and hour:minute for the refresh header.
     */
    private String currentTimeText() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return dateFormat.format(new Date());
    }
}
