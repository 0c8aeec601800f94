/*
 * Hosts the search screen: on load it fills a tag cloud and the input hint from the keyword list
 * cached in the CommonRequest singleton, and a search started from the keyboard or a tag shows a
 * SearchResultFragment in fl_search in place of the hot-search panel. The transaction and
 * resultFragment fields act together as the "results are showing" state: both are set in search
 * and both are cleared in showSearchResultView(false). The cancel button, the back button and the
 * hardware back key all close the results first and leave the screen only when no results are
 * shown.
 */
package com.peldaro.ifensiapp.ui.search;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.util.AnimUtils;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.ListUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.view.CustomFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends IFBaseActivity implements CustomFlowLayout.OnItemClickListener {

    private FrameLayout fl_search;
    private RelativeLayout rl_hot_serch;
    private EditText editText;
    private TextView tv_hot;
    private CustomFlowLayout flowLayout;
    private SearchResultFragment resultFragment;
    private FragmentTransaction transaction;

    private ArrayList<String> keys = new ArrayList<>();
    // Written by SearchStarFragment when a suggested star is picked.
    public boolean isResultInput;
    public String starId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        findViewId();
    }

    private void findViewId() {
        editText = (EditText) findViewById(R.id.editText);
        fl_search = (FrameLayout) findViewById(R.id.fl_search);
        rl_hot_serch = (RelativeLayout) findViewById(R.id.rl_hot_serch);
        tv_hot = (TextView) findViewById(R.id.tv_hot);

        flowLayout = (CustomFlowLayout) findViewById(R.id.fl_view);

        RelativeLayout rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        // Animates layout changes inside rl_bottom for 200 ms, so the hot-search and result views
        // swapping visibility fade rather than jump.
        AnimUtils.setLayoutTransition(rl_bottom, 200L);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
                    // 搜索
                    String keyword = getText();
                    // Trims the text before checking it, so whitespace-only input starts no
                    // search.
                    if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                        search(keyword);
                    }
                }
                // Returning false lets the editor's default action handling still run after the
                // search.
                return false;
            }
        });
    }

    @Override
    public void getData() {
        getDataInfo();
    }

    private void getDataInfo() {
        if(!ListUtils.isEmpty(CommonRequest.getInstance().keyWordDatas)){
            // The activity keeps a reference to the singleton's list rather than a copy.
            keys = CommonRequest.getInstance().keyWordDatas;
            setFlowLayoutData(keys);
        }else{
            tv_hot.setVisibility(View.INVISIBLE);
        }
        String textHit = getString(R.string.search_hint);
        // The hint becomes "大家都在搜：" followed by the first hot keyword; with no keywords, or an
        // empty first one, it stays the string resource.
        if(!ListUtils.isEmpty(keys) && !TextUtils.isEmpty(keys.get(0))){
            textHit = "大家都在搜：" + keys.get(0);
        }
        editText.setHint(textHit);
    }

    /**
     * 添加标签布局
     *
     * @param datas 要加入的字符串List
     */
    private void setFlowLayoutData(List<String> datas) {
        flowLayout.setFlowLayout(datas, this);
    }

    @Override
    public void onItemClick(String item) {
        setEditText(item);
        search(item);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_cancel:
                // 取消
                if (TextUtils.isEmpty(getText()) && transaction != null && resultFragment != null) {
                    showSearchResultView(false);
                } else {
                    setEditText("");
                }
                break;
            case R.id.tv_back:
                back();
                break;
        }
    }

    /**
     * 返回
     */
    private void back() {
        setEditText("");

        if (fl_search.getVisibility() == View.VISIBLE) {
            showSearchResultView(false);
        } else {
            finish();
        }
    }

    /**
     * 搜索
     *
     * @param keyword 关键字
     */
    void search(String keyword) {
        // Removing any current result fragment nulls resultFragment, so the null check below
        // always builds a new fragment carrying this keyword rather than reusing one holding an
        // older keyword.
        showSearchResultView(false);

        // 隐藏软键盘
        CommonUtil.hideSoftInput(editText);

        if (transaction == null) {
           transaction = getSupportFragmentManager().beginTransaction();
        }
        if(resultFragment == null) {
            resultFragment = new SearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString("key_word", keyword);
            resultFragment.setArguments(bundle);
        }
        transaction.replace(R.id.fl_search, resultFragment).commit();
        showSearchResultView(true);
    }


    /**
     * 显示搜索结果界面
     *
     * @param show ture：显示
     */
    private void showSearchResultView(boolean show) {
        if (!show && transaction != null && resultFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(resultFragment).commit();
            resultFragment = null;
            transaction = null;
            Logger.i("remove resultFragment");
        }

        rl_hot_serch.setVisibility(show ? View.GONE : View.VISIBLE);
        fl_search.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private String getText() {
        return editText.getText().toString().trim();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it goes through back(); every other key returns false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return false;
    }

    private void setEditText(String fixStr) {
        editText.setText(fixStr);
        // Places the cursor after the new text; for "" that is position 0.
        editText.setSelection(fixStr.length());
    }
}
