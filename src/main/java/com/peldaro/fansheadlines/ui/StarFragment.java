/*
 * Shows a ranked list of stars: the first five rows of each refreshed page fill a header of five
 * image tiles, and the remaining rows are paired into rows of two for ListViewStarAdapter.
 * initView inflates the header, sizes it from the screen width and starts the first request.
 * setListener wires pull-to-refresh, which restarts paging at offset 0 with 20 rows, and
 * load-more, which advances the offset by the previous page size and asks for 15. getData's
 * callback consumes response.data in place, first through initHeadView and then through
 * regroupItem, and shares lists, head_list, startid and limit with the listeners. Tapping a header
 * tile opens StarNewsActivity for that star, and an EventTopText with mark 1 scrolls back to the
 * top.
 */
package com.peldaro.fansheadlines.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.adapter.ListViewStarAdapter;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.app.AppContext;
import com.peldaro.fansheadlines.bean.JsonNewsCommon;
import com.peldaro.fansheadlines.bean.JsonStar;
import com.peldaro.fansheadlines.common.EventTopText;
import com.peldaro.fansheadlines.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StarFragment extends BaseFragment {

    private XListView lv;

    /**
     * Stars currently shown in the five header tiles, in tile order; onClick reads starid from it
     * by index, so it holds nothing to read until the first refresh response has arrived.
     */
    private List<JsonNewsCommon.Stars> head_list;
    private ListViewStarAdapter adapter;
    /**
     * Adapter rows, each inner list holding two stars; the same instance is handed to the adapter,
     * so edits here show once notifyDataSetChanged is called.
     */
    private List<List<JsonNewsCommon.Stars>> lists;
    /**
     * Page size and offset for the next request; onRefresh resets them to 20 and 0, and onLoadMore
     * advances them.
     */
    private int limit = 20;
    private int startid = 0;
    private ImageView[] ivs = new ImageView[5];
    private TextView[] tvs_name = new TextView[5];
    private TextView[] tvs_hot = new TextView[5];
    private TextView[] tvs_no = new TextView[5];
    /**
     * Four half-width header cells, all given one shared LayoutParams object in initView.
     */
    private RelativeLayout[] rl = new RelativeLayout[4];
    private LinearLayout ll;

    @Override
    public void initView() {
        View head_view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_star_head, null);
        lv = (XListView) view.findViewById(R.id.lv);
        lists = new ArrayList<>();
        getData(true);
        adapter = new ListViewStarAdapter(getActivity(), lists);
        lv.addHeaderView(head_view, null, true);
        lv.setAdapter(adapter);

        ll = (LinearLayout) head_view.findViewById(R.id.ll);

        rl[0] = (RelativeLayout) head_view.findViewById(R.id.rl_1_1);
        rl[1] = (RelativeLayout) head_view.findViewById(R.id.rl_1_2);
        rl[2] = (RelativeLayout) head_view.findViewById(R.id.rl_2_1);
        rl[3] = (RelativeLayout) head_view.findViewById(R.id.rl_2_2);

        tvs_name[0] = (TextView) head_view.findViewById(R.id.tv_one_name);
        tvs_name[1] = (TextView) head_view.findViewById(R.id.tv_two_name);
        tvs_name[2] = (TextView) head_view.findViewById(R.id.tv_three_name);
        tvs_name[3] = (TextView) head_view.findViewById(R.id.tv_four_name);
        tvs_name[4] = (TextView) head_view.findViewById(R.id.tv_five_name);

        tvs_hot[0] = (TextView) head_view.findViewById(R.id.tv_one_hot);
        tvs_hot[1] = (TextView) head_view.findViewById(R.id.tv_two_hot);
        tvs_hot[2] = (TextView) head_view.findViewById(R.id.tv_three_hot);
        tvs_hot[3] = (TextView) head_view.findViewById(R.id.tv_four_hot);
        tvs_hot[4] = (TextView) head_view.findViewById(R.id.tv_five_hot);

        tvs_no[0] = (TextView) head_view.findViewById(R.id.tv_one_no);
        tvs_no[1] = (TextView) head_view.findViewById(R.id.tv_two_no);
        tvs_no[2] = (TextView) head_view.findViewById(R.id.tv_three_no);
        tvs_no[3] = (TextView) head_view.findViewById(R.id.tv_four_no);
        tvs_no[4] = (TextView) head_view.findViewById(R.id.tv_five_no);

        ivs[0] = (ImageView) head_view.findViewById(R.id.iv_one);
        ivs[1] = (ImageView) head_view.findViewById(R.id.iv_two);
        ivs[2] = (ImageView) head_view.findViewById(R.id.iv_three);
        ivs[3] = (ImageView) head_view.findViewById(R.id.iv_four);
        ivs[4] = (ImageView) head_view.findViewById(R.id.iv_five);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivs[0].getLayoutParams();
        // Integer division runs first: on a 1080-pixel-wide screen, 1080 / 4 * 3 gives 810, a 4:3
        // height for the full-width top image.
        params.height = ((AppContext) getActivity().getApplicationContext()).ScreenWidth / 4 * 3;
        params.width = ((AppContext) getActivity().getApplicationContext()).ScreenWidth;
        ivs[0].setLayoutParams(params);

        LinearLayout.LayoutParams _params = (LinearLayout.LayoutParams) rl[0].getLayoutParams();
        // Half-width cells at 4:3: for 1080 pixels, 1080 / 8 * 3 gives 405 high and 1080 / 2 gives
        // 540 wide; the one params object is then applied to all four cells.
        _params.height = ((AppContext) getActivity().getApplicationContext()).ScreenWidth / 8 * 3;
        _params.width = ((AppContext) getActivity().getApplicationContext()).ScreenWidth / 2;
        rl[0].setLayoutParams(_params);
        rl[1].setLayoutParams(_params);
        rl[2].setLayoutParams(_params);
        rl[3].setLayoutParams(_params);
        head_list = new ArrayList<>();
        // Registered here and unregistered in onDestroyView, so scroll-to-top events stop reaching
        // a destroyed view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(EventTopText event) {
        // Only mark 1 scrolls this list to its top; events with any other mark are ignored.
        if (event.getMark() == 1) {
            lv.setSelection(0);
        }
    }

    @Override
    public void setListener() {
        ivs[0].setOnClickListener(this);
        ivs[1].setOnClickListener(this);
        ivs[2].setOnClickListener(this);
        ivs[3].setOnClickListener(this);
        ivs[4].setOnClickListener(this);
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The header is hidden while refreshing and shown again by initHeadView when the
                // response arrives.
                ll.setVisibility(View.GONE);
                startid = 0;
                limit = 20;
                getData(true);
            }

            @Override
            public void onLoadMore() {
                // The offset moves by the size of the page just requested, and later pages ask for
                // 15: 0/20, then 20/15, then 35/15.
                startid = startid + limit;
                limit = 15;
                getData(false);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_star;
    }

    private void getData(final boolean isRefresh) {
        ApiClient.starList(getActivity(), startid, limit, new ApiClient.IHttpResponseCallback<JsonStar>() {
            @Override
            public void onResponse(JsonStar response) {
                // Counted before initHeadView and regroupItem remove entries from response.data,
                // since both shrink that same list.
                int received = response.data.size();
                lv.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                lv.stopRefresh();
                lv.stopLoadMore();

                if (isRefresh) {
                    List<JsonNewsCommon.Stars> list = initHeadView(response.data);
                    // Rows are replaced only when the count left after the header is a multiple of
                    // three. With 20 rows, 15 remain, giving 7 pairs and leaving one star unshown.
                    // Otherwise the previous rows stay as they were.
                    if (list.size() % 3 == 0) {
                        lists.clear();
                        lists.addAll(regroupItem(response.data));
                    }
                } else {
                    // A load-more page is appended only if its size is a multiple of three; a full
                    // page of 15 becomes 7 rows of two.
                    if (response.data.size() % 3 == 0) {
                        lists.addAll(regroupItem(response.data));
                    }
                }
                adapter.notifyDataSetChanged();
                // startid is the offset of the page just requested, and received the rows it
                // returned. total must parse as an int, or parseInt throws NumberFormatException.
                if (startid + received >= Integer.parseInt(response.total)) {
                    lv.setHasMoreData(false);
                } else {
                    lv.setHasMoreData(true);
                }
            }
        });
    }

    // Moves the first five stars out of the list into the header views
    private List<JsonNewsCommon.Stars> initHeadView(List<JsonNewsCommon.Stars> list) {
        // Needs at least five stars, or list.get(0) throws IndexOutOfBoundsException; the argument
        // is shortened in place, and the same list is returned.
        ll.setVisibility(View.VISIBLE);
        head_list.clear();
        ImageLoader imageLoader = ImageLoader.getInstance();
        for (int i = 0; i < ivs.length; i++) {
            // Each pass reads the current head of the list and then removes it, so tile i gets the
            // star that was originally at index i.
            tvs_no[i].setText("No. " + list.get(0).no);
            tvs_name[i].setText(list.get(0).cname);
            tvs_hot[i].setText(list.get(0).heat);
            imageLoader.displayImage(list.get(0).img4_3, ivs[i], ((AppContext) getActivity().getApplicationContext()).options);
            head_list.add(list.get(0));
            list.remove(0);
        }
        return list;
    }


    // Groups the remaining stars into rows of two
    private List<List<JsonNewsCommon.Stars>> regroupItem(List<JsonNewsCommon.Stars> list) {
        List<List<JsonNewsCommon.Stars>> lists = new ArrayList<>();
        // Takes size / 2 pairs from the front, so an odd trailing star stays in the argument and
        // is not returned; 15 stars give 7 rows.
        int size = list.size() / 2;
        for (int i = 0; i < size; i++) {
            List<JsonNewsCommon.Stars> _list = new ArrayList<>();
            _list.add(list.get(0));
            _list.add(list.get(1));
            lists.add(_list);

            list.remove(0);
            list.remove(0);
        }
        return lists;
    }

    @Override
    public void onClick(View v) {
        // Tile i opens the star at head_list index i, passed as the "starid" extra that
        // StarNewsActivity reads in initView.
        Intent intent = new Intent(getActivity(), StarNewsActivity.class);
        switch (v.getId()) {
            case R.id.iv_one:
                intent.putExtra("starid", head_list.get(0).starid);
                ((BaseActivity)getActivity()).openActivity(StarNewsActivity.class, intent);
                break;
            case R.id.iv_two:
                intent.putExtra("starid", head_list.get(1).starid);
                ((BaseActivity)getActivity()).openActivity(StarNewsActivity.class, intent);
                break;
            case R.id.iv_three:
                intent.putExtra("starid", head_list.get(2).starid);
                ((BaseActivity)getActivity()).openActivity(StarNewsActivity.class, intent);
                break;
            case R.id.iv_four:
                intent.putExtra("starid", head_list.get(3).starid);
                ((BaseActivity)getActivity()).openActivity(StarNewsActivity.class, intent);
                break;
            case R.id.iv_five:
                intent.putExtra("starid", head_list.get(4).starid);
                ((BaseActivity)getActivity()).openActivity(StarNewsActivity.class, intent);
                break;
            default:
                break;
        }
    }
}
