/*
 * Shows a cartoon's chapters in a four-column grid, with a button that flips between ascending and
 * reversed order, a start-reading row and a progress line naming the last-read chapter. The host
 * activity pushes chapters in through setData, which may run before or after the view is built. If
 * the view is not built yet, getData shows the stored chapters later. Tapping a chapter or the
 * start row opens CartoonDetailActivity with that chapter's article id. An event-bus read event
 * marks a chapter as read in the adapter and refreshes the progress line; it is registered in
 * setListener and unregistered in onDestroy.
 */
package com.peldaro.ifensiapp.ui.cartoon;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.CartoonMuAdapter;
import com.peldaro.ifensiapp.bean.CartoonBean;
import com.peldaro.ifensiapp.common.AppConfig;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.ListUtils;
import com.peldaro.ifensiapp.view.RecyclerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CartoonSelectFragment extends IFBaseFragment implements CartoonMuAdapter.OnViewItemClickListener {
    private TextView tv_cartoon_arrange, tv_progress,tv_no_read_hint;
    private ImageView iv_arrange;
    private RecyclerView rv_cartoon_mu;
    private LinearLayout ll_read_hint;

    private CartoonDirectoryActivity directoryActivity;
    private CartoonMuAdapter muAdapter;
    /**
     * The list the grid shows. It is reversed in place whenever the order button flips.
     */
    private List<CartoonBean.CartoonData> cartoonBeanList = new ArrayList<>();
    /**
     * The chapter list as handed to setData. After setData, both fields point at the same list
     * object, so reversing one reorders the other.
     */
    private List<CartoonBean.CartoonData> resCartoonBeanList = new ArrayList<>();
    /**
     * 正序还是倒序，1是正序，-1是倒序
     */
    private int sort_xu = 1;
    private CartoonBean.CartoonData lastReadPageBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cartoon_select;
    }

    @Override
    public void initView() {
        // The host must be a CartoonDirectoryActivity, or this cast throws.
        directoryActivity = (CartoonDirectoryActivity) getActivity();
        findViewId();
        initLayoutManager();
    }

    private void findViewId() {
        tv_cartoon_arrange = (TextView) view.findViewById(R.id.tv_cartoon_arrange);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        iv_arrange = (ImageView) view.findViewById(R.id.iv_arrange);
        rv_cartoon_mu = (RecyclerView) view.findViewById(R.id.rv_cartoon_mu);
        ll_read_hint = (LinearLayout) view.findViewById(R.id.ll_read_hint);
        tv_no_read_hint = (TextView) view.findViewById(R.id.tv_no_read_hint);
    }

    private void initLayoutManager() {
        rv_cartoon_mu.setLayoutManager(new GridLayoutManager(directoryActivity, 4));
        int spacing = getResources().getDimensionPixelSize(R.dimen.dp12);
        rv_cartoon_mu.addItemDecoration(new RecyclerItemDecoration(spacing));
        // With nested scrolling off, the grid does not pass nested scroll events to a parent.
        rv_cartoon_mu.setNestedScrollingEnabled(false);
    }

    /**
     * Builds the adapter on the first call and wires this fragment as its click listener. Later
     * calls reuse it through reSetDatas, so the scroll view keeps one adapter.
     */
    private void setAdapter(List<CartoonBean.CartoonData> cartoonBeanList, CartoonBean.CartoonData lastReadPageBean) {
        if (muAdapter == null) {
            muAdapter = new CartoonMuAdapter(directoryActivity, cartoonBeanList, lastReadPageBean);
            rv_cartoon_mu.setAdapter(muAdapter);
            muAdapter.setOnViewItemClickListener(this);
        } else {
            muAdapter.reSetDatas(cartoonBeanList, lastReadPageBean);
        }
    }

    /** Chapters that arrived before the view was made are shown now. */
    @Override
    public void getData() {
        // An empty list means setData has not run yet; setData will fill the grid itself once the
        // view exists.
        if (!cartoonBeanList.isEmpty()) {
            updateLastRead(lastReadPageBean);
            setAdapter(cartoonBeanList, lastReadPageBean);
        }
    }

    @Override
    public void setListener() {
        view.findViewById(R.id.ll_start).setOnClickListener(this);
        view.findViewById(R.id.ll_arrange).setOnClickListener(this);
        // onEventMainThread uses muAdapter, which stays null until setAdapter has run with data.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_start:
                startRead();
                break;
            case R.id.ll_arrange:
                sortList();
                break;
        }
    }

    /**
     * sort_xu records the current direction, and the list is reversed in place to match. For
     * example, chapters 1,2,3 show as 3,2,1 after one tap and return to 1,2,3 after a second tap.
     */
    private void sortList() {
        if (sort_xu == 1) {
            sort_xu = -1;
            tv_cartoon_arrange.setText("倒序");
            iv_arrange.setImageResource(R.drawable.down);
        } else {
            sort_xu = 1;
            tv_cartoon_arrange.setText("正序");
            iv_arrange.setImageResource(R.drawable.up);
        }
        Collections.reverse(cartoonBeanList);
        setAdapter(cartoonBeanList, lastReadPageBean);
    }

    /**
     * 设置数据
     *
     * @param resCartoonBeanList
     */
    public void setData(ArrayList<CartoonBean.CartoonData> resCartoonBeanList, CartoonBean.CartoonData lastReadPageBean) {
        this.resCartoonBeanList = resCartoonBeanList;
        this.cartoonBeanList = resCartoonBeanList;
        // If the user already chose the reversed order, new data is reversed at once, so the grid
        // keeps that order. The caller's own list object is what gets reordered.
        if (sort_xu == -1)
            Collections.reverse(cartoonBeanList);
        this.lastReadPageBean = lastReadPageBean;
        // Before the view exists, the data is only stored; getData shows it once the view is
        // built.
        if (view == null) return;
        updateLastRead(lastReadPageBean);
        setAdapter(cartoonBeanList, lastReadPageBean);
    }

    @Override
    public void onItemClick(CartoonBean.CartoonData data, int position) {
        goCartoonDetailActivity(data);
    }

    private void goCartoonDetailActivity(CartoonBean.CartoonData data) {
        Intent toMainActivity = new Intent(directoryActivity, CartoonDetailActivity.class);
        toMainActivity.putExtra("cartoon_id", data.getArticleid());
        directoryActivity.startActivity(toMainActivity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFCartoonReadEvent event) {
        // The chapter is found by matching the event's article id against the chapter list. It
        // then becomes the last-read chapter for the progress line and the start row.
        if (AppConfig.isSaveCartoonReadPlan) {
            CartoonBean.CartoonData bean = getBean(event.getArticleid());
            muAdapter.setRead(bean.getArticleid());
            lastReadPageBean = bean;
            updateLastRead(bean);
        }
    }

    /**
     * A linear search that returns the first chapter whose article id matches, or null for an
     * empty list or no match. TextUtils.equals treats two nulls as equal.
     */
    private CartoonBean.CartoonData getBean(String articleid) {
        if (!ListUtils.isEmpty(resCartoonBeanList)) {
            for (int i = 0; i < resCartoonBeanList.size(); i++) {
                CartoonBean.CartoonData cartoonData = resCartoonBeanList.get(i);
                if (TextUtils.equals(articleid, cartoonData.getArticleid())) {
                    return cartoonData;
                }
            }
        }
        return null;
    }

    /**
     * Resumes at the last-read chapter when one is known. Otherwise it opens element 0 of the
     * current list, and does nothing when the list is empty.
     */
    private void startRead() {
        if (lastReadPageBean != null) {
            goCartoonDetailActivity(lastReadPageBean);
        } else {
            if (!ListUtils.isEmpty(resCartoonBeanList))
                goCartoonDetailActivity(resCartoonBeanList.get(0));
        }
    }

    /**
     * A null chapter or an empty name both count as "nothing read". They show the no-read hint and
     * hide the progress row; a name does the reverse.
     */
    private void updateLastRead(CartoonBean.CartoonData lastReadPageBean) {
        String name="";
        if(lastReadPageBean!=null){
            name = lastReadPageBean.getName();
        }
        boolean isEmpty = TextUtils.isEmpty(name);
        tv_no_read_hint.setVisibility(isEmpty?View.VISIBLE:View.GONE);
        ll_read_hint.setVisibility(isEmpty?View.GONE:View.VISIBLE);
        tv_progress.setText(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
