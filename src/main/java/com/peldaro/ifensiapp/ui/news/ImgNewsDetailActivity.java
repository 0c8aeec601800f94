/*
 * Image-and-text version of the news detail screen that swaps the in-page author block for a
 * compact author bar once the page is scrolled down. initSelfView finds the views and installs the
 * scroll listener that toggles the two, fillSelfData puts the author's name and avatar into the
 * bar, and refreshData binds the bar's follow button. Tapping the bar's avatar opens the author's
 * user page through the base class's uniqueId.
 */
package com.peldaro.ifensiapp.ui.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonNewsDetail;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GlideUtils;
import com.peldaro.ifensiapp.view.CustomScrollView;
import com.peldaro.ifensiapp.view.FollowRelativeLayout;

public class ImgNewsDetailActivity extends BaseNewsDetailActivity {

    private CustomScrollView slDetail;
    private View detailAuthor, toolAuthor;
    private ImageView rivToolAuthor;
    private TextView tvToolAuthor;
    private FollowRelativeLayout frlToolFollow;

    @Override
    public void initSelfView() {
        slDetail = (CustomScrollView) findViewById(R.id.sl_detail);
        detailAuthor = findViewById(R.id.rl_detail_author);
        detailAuthor.findViewById(R.id.tv_detail_time).setVisibility(View.VISIBLE);

        toolAuthor = findViewById(R.id.rl_tool_author);
        rivToolAuthor = (ImageView) findViewById(R.id.riv_tool_author);
        tvToolAuthor = (TextView) findViewById(R.id.tv_tool_author);
        frlToolFollow = (FollowRelativeLayout) findViewById(R.id.frl_tool_follow);

        slDetail.setOnScrollChanged(new CustomScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // The 105 dp threshold is converted to pixels for the screen density, e.g. 210 px
                // at density 2. Below it the in-page author block shows; above it the toolbar
                // version does. INVISIBLE rather than GONE keeps the block's space, so the content
                // does not jump.
                if (t < CommonUtil.dip2px(ImgNewsDetailActivity.this, 105f)) {
                    detailAuthor.setVisibility(View.VISIBLE);
                    toolAuthor.setVisibility(View.GONE);
                    tvToolAuthor.setVisibility(View.GONE);
                    frlToolFollow.setVisibility(View.GONE);
                } else {
                    detailAuthor.setVisibility(View.INVISIBLE);
                    toolAuthor.setVisibility(View.VISIBLE);
                    tvToolAuthor.setVisibility(View.VISIBLE);
                    frlToolFollow.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void fillSelfData(JsonNewsDetail jsonNewsDetail) {
        tvToolAuthor.setText(jsonNewsDetail.username);
        // Uses head1 as the placeholder image.
        GlideUtils.loadUrlWithRoundZhanwei(rivToolAuthor, jsonNewsDetail.headface, R.drawable.head1);
    }

    @Override
    public void refreshData(JsonNewsDetail jsonNewsDetail) {
        // The base refresh runs first, then the toolbar follow button gets the same follow tag.
        super.refreshData(jsonNewsDetail);

        frlToolFollow.setUniqueIdTag(jsonNewsDetail.getFollowTagBean());
    }

    @Override
    protected void setSelfListener() {
        rivToolAuthor.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first; only the toolbar avatar is handled here.
        super.onClick(view);
        if (view.getId() == R.id.riv_tool_author) {
            ItemOpenContext.getInstance().intentToUserPage(this, uniqueId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_img_news_detail;
    }
}
