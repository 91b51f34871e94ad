/*
 * Search entry screen whose hint and hot-keyword setting depend on type: 0 uses the meditation
 * key, any other value the course key. It shows two tag clouds: hot keywords split from the shared
 * settings list and search history read through DateCenter. initData fills hotList once and builds
 * both adapters. showHistory rebuilds historyList on each onResume and after each deletion.
 * Tapping a tag or pressing the keyboard's search action first records the keyword with
 * DateCenter.addSearchHistory and then opens SearchV2ResultActivity with the same type, so history
 * shown on return already includes it.
 */
package com.gartenix.moreschool.functions.meditation;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.SearchKeywordResponse;
import com.gartenix.moreschool.entities.response.SettingBean;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.DataCenter;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.flowlayout.FlowLayout;
import com.gartenix.moreschool.widgets.flowlayout.TagAdapter;
import com.gartenix.moreschool.widgets.flowlayout.TagFlowLayout;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchV2Activity extends BaseActivity implements View.OnClickListener, TagFlowLayout.OnTagClickListener, TextView.OnEditorActionListener, TextWatcher {

    EditText edit_text;
    TagFlowLayout mHotFlow, mHistoryFlow;
    private TagAdapter<String> hotAdapter;
    private TagAdapter<String> historyAdapter;
    /**
     * 0 selects the meditation setting key and hint, any other value the course ones; it is also
     * passed to history storage and to the results screen.
     */
    private int type;
    /**
     * Select-count limit handed to both flow layouts.
     */
    public int MAX_COUNT = 100;
    /**
     * Replaced in initData by the split setting value; it stays empty when no matching setting
     * exists, which hides the hot section.
     */
    List<String> hotList = new ArrayList<>();
    /**
     * Cleared and refilled in place by showHistory; onTagClick indexes it by tag position, so it
     * must match what historyAdapter was last given.
     */
    List<String> historyList = new ArrayList<>();
    View history_layout, hot_layout;

    /**
     * Passes type as an int extra; initData reads it back with 0 as the default.
     */
    public static void strat(Context context, int type) {
        Intent intent = new Intent(context, SearchV2Activity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_course_search;
    }

    @Override
    public void initViews() {
        history_layout = findViewById(R.id.history_layout);
        hot_layout = findViewById(R.id.hot_layout);

        mHotFlow = findViewById(R.id.hot_flow);
        mHistoryFlow = findViewById(R.id.history_flow);
        edit_text = (EditText) findViewById(R.id.edit_text);
        // Routes the keyboard's action key to onEditorAction, the only path that searches typed
        // text.
        edit_text.setOnEditorActionListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        edit_text.setOnClickListener(this);

    }

    @Override
    public void initData() {

        type = getIntent().getIntExtra("type", 0);
        mHotFlow.setOnTagClickListener(this);
        mHotFlow.setMaxSelectCount(MAX_COUNT);
        // Hot tags may span up to ten rows, while history below is held to two.
        mHotFlow.setMaxLine(10);

        mHistoryFlow.setOnTagClickListener(this);
        mHistoryFlow.setMaxSelectCount(MAX_COUNT);
        mHistoryFlow.setMaxLine(2);
        String key = "";
        if (type == 0) {
            edit_text.setHint("想听些什么?");
            key = "meditation_search_keywords";
        } else {
            edit_text.setHint("想学些什么?");
            key = "course_search_keywords";
        }
        // The first setting whose s_key equals the chosen key wins and the loop stops there, even
        // if its s_val is empty; for example s_val "sleep,focus" gives two hot tags.
        if (AndroidUtils.notNull(DataCenter.settingBeans)) {
            for (SettingBean settingBean : DataCenter.settingBeans) {
                if (Utils.notNull(settingBean.s_key) && settingBean.s_key.equals(key)) {
                    if (Utils.notNull(settingBean.s_val)) {
                        hotList = Arrays.asList(settingBean.s_val.split(","));
                    }
                    break;
                }
            }
        }
        hotAdapter = new TagAdapter<String>() {
            @Override
            public View getView(FlowLayout parent, int position, String keyword) {
                View view = View.inflate(SearchV2Activity.this, R.layout.search_activity_hot_tag, null);
                TextView keyword_tv = (TextView) view.findViewById(R.id.keyword_tv);
                keyword_tv.setText(keyword);
                return view;
            }
        };
        mHotFlow.setAdapter(hotAdapter);
        mHotFlow.setItemMargin(0, 9, 0, 9);
        // hot_layout is shown only when hotList passes the list-size check, so a missing or empty
        // setting hides the whole section.
        if (Utils.notNullWithListSize(hotList)) {
            hotAdapter.resetData(hotList);
            hot_layout.setVisibility(View.VISIBLE);
        } else {
            hot_layout.setVisibility(View.GONE);
        }

        // Each history tag has its own delete control; it removes that entry through DateCenter
        // and then calls showHistory so the cloud is rebuilt from storage.
        historyAdapter = new TagAdapter<String>() {
            @Override
            public View getView(FlowLayout parent, int position, String history) {
                View view = View.inflate(SearchV2Activity.this, R.layout.search_activity_history_tag, null);
                TextView keyword_tv = (TextView) view.findViewById(R.id.keyword_tv);
                keyword_tv.setText(history);
                view.findViewById(R.id.del_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DateCenter.deleleHistory(SearchV2Activity.this, type, history);
                        showHistory();
                    }
                });
                return view;
            }
        };
        // No data is set here; showHistory fills this adapter.
        mHistoryFlow.setAdapter(historyAdapter);
        mHistoryFlow.setItemMargin(0, 9, 0, 9);
    }

    private void showHistory() {
        SearchKeywordResponse response = DateCenter.getSearchHistory(this, type);
        // Clearing first keeps old entries out when storage returns nothing; the list object
        // itself is kept because onTagClick reads it.
        historyList.clear();
        if (Utils.notNull(response) && Utils.notNullWithListSize(response.getData().getWord_list())) {
            historyList.addAll(response.getData().getWord_list());
        }
        // With no history the adapter is not reset, but the section is hidden.
        if (Utils.notNullWithListSize(historyList)) {
            historyAdapter.resetData(historyList);
            history_layout.setVisibility(View.VISIBLE);
        } else {
            history_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Reloads history each time the screen comes back, picking up a keyword stored by the search
     * just made.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showHistory();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        }
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        String keyword = null;
        // The position is checked against the list behind the tapped layout; out of range, keyword
        // stays null and the tap is consumed without searching.
        if (parent == mHotFlow && position < hotList.size()) {
            keyword = hotList.get(position);
        } else if (parent == mHistoryFlow && position < historyList.size()) {
            keyword = historyList.get(position);
        }
        if (Utils.notNull(keyword)) {
            DateCenter.addSearchHistory(this, type, keyword);
            SearchV2ResultActivity.strat(this, keyword, type);
        }
        return true;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        // Only the search action starts a search, yet true is returned for every action, so other
        // keyboard actions are consumed as well.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = "";
            try {
                if (Utils.notNull(v.getText())) {
                    keyword = v.getText().toString();
                }
            } catch (Exception e) {
            }
            // The typed text is used as entered, untrimmed; when it fails the null check a toast
            // asks for a keyword instead.
            if (Utils.notNull(keyword)) {
                DateCenter.addSearchHistory(this, type, keyword);
                SearchV2ResultActivity.strat(this, keyword, type);
            } else {
                ToastUtils.showLongToast(this, "请输入关键字");
            }
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        s.toString().trim();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
