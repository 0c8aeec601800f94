/*
 * Shows the quick-comment list fragment in the R.id.fl_quick_comment container, with a spacer view
 * above it whose height comes from CommonUtil.getLiveProportion(). The fragment is added only when
 * the container is empty, so a recreated activity does not get a second copy stacked on the one
 * the fragment manager restores.
 */
package com.peldaro.ifensiapp.ui.live;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.CommonUtil;

//快捷评论
public class LiveQuickCommentActivity extends IFBaseActivity {


    private View darkView;

    /**
     * Adds a new LiveQuickCommentFragment to the container and commits, so the fragment then loads
     * its own data.
     */
    private void toQuickCommentFragment() {

        FragmentManager manage = getSupportFragmentManager();
        FragmentTransaction transaction = manage.beginTransaction();
        LiveQuickCommentFragment quickFragment = new LiveQuickCommentFragment();
        transaction.add(R.id.fl_quick_comment, quickFragment);
        transaction.show(quickFragment);
        transaction.commit();

    }

    @Override
    public void initView() {

        // On recreation the fragment manager already holds the old fragment under this id, and
        // adding again would overlay two lists.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_quick_comment) == null) {
            toQuickCommentFragment();
        }
        darkView = findViewById(R.id.view);
        //设置高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getLiveProportion());
        darkView.setLayoutParams(params);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void getData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_quick_comment;
    }
}
