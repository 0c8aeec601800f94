/*
 * Shows one page of up to six stars in a grid, slicing the host activity's intent list with the
 * "index" and "end" arguments set by LiveStarChooseActivity. Tapping a star marks it selected,
 * puts it in a result intent as "DATA" with result code -1 and finishes the host activity. The
 * inner adapter draws the selected star's border and name in the app colour and all others in
 * white.
 */
package com.peldaro.ifensiapp.ui.live;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.JsonLiveRank;
import com.peldaro.ifensiapp.ui.IFBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveStarFragment extends IFBaseFragment {

    private GridView gvStar;
    private int appColor;
    /**
     * -1 as an ARGB colour int is 0xFFFFFFFF, opaque white, used for stars that are not selected.
     */
    private int whiteColor = -1;
    private LiveStarGridAdapter mAdapter;
    private List<JsonLiveRank> sourceList = new ArrayList<>();
    private int index = 0;

    @Override
    public void initView() {

        // The layout's root view is the GridView itself, so it is cast directly.
        gvStar = (GridView) view;
    }

    @Override
    public void setListener() {

        gvStar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                setSelection(position);
                LiveStarChooseActivity activity = (LiveStarChooseActivity) getActivity();
                Intent intent = new Intent();
                intent.putExtra("DATA", (Serializable) sourceList.get(position));
                // -1 equals Activity.RESULT_OK, so the caller gets the chosen star as a successful
                // result.
                activity.setResult(-1, intent);
                activity.finish();


            }
        });
    }

    /**
     * Sets isSelected true only at position and false for every other item on this page, then
     * redraws the grid.
     */
    protected void setSelection(int position) {

        for (int i = 0; i < sourceList.size(); i++) {

            sourceList.get(i).isSelected = (i == position);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getData() {

        index = getArguments().getInt("index");
        int end = getArguments().getInt("end");

        Intent intent = getActivity().getIntent();
        JsonLiveBean liveBean = (JsonLiveBean) intent.getSerializableExtra("DATA");

        // Page 2 with end 13 yields the single item at 12. subList gives a view backed by the
        // bean's list, so selection flags are set on the same objects.
        sourceList = liveBean.live_stars.subList(index * 6, end);

        // Read before the adapter is built because convert uses it for the selected star.
        appColor = getResources().getColor(R.color.app_color);
        mAdapter = new LiveStarGridAdapter(context, sourceList);
        gvStar.setAdapter(mAdapter);

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_vp_star;
    }

    @Override
    public void onClick(View v) {

    }

    class LiveStarGridAdapter extends IFBaseAdapter<JsonLiveRank> {

        public LiveStarGridAdapter(Context context, List<JsonLiveRank> data) {
            super(context, data, R.layout.item_gv_star);
        }

        @Override
        public void convert(IFRecyViewHolder holder, JsonLiveRank item) {

            // Loads the star image with head2 as the fallback drawable.
            holder.setText(R.id.tv_item_star, item.starname).
                    setImageUrl(R.id.riv_item_star, item.star_img, R.drawable.head2);

            if (item.isSelected) {
                holder.setRoundedBorderColor(R.id.riv_item_star, appColor).
                        setTextColor(R.id.tv_item_star, appColor);
            } else {
                holder.setRoundedBorderColor(R.id.riv_item_star, whiteColor).
                        setTextColor(R.id.tv_item_star, whiteColor);
            }

        }
    }


}
