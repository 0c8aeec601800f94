/*
 * Hosts a CommentFragment under the title "评论". It forwards the intent_id and cartoon_id extras
 * unchanged as the fragment's arguments. Its listener and data hooks do nothing.
 */
package com.peldaro.ifensiapp.ui.news;

import android.os.Bundle;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

public class CommentActivity extends IFBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    public void initView() {
        setTitle("评论");
        CommentFragment commentFragment = new CommentFragment();

        Bundle bundle = new Bundle();
        String id = getIntent().getStringExtra("intent_id");
        String cartoonId = getIntent().getStringExtra("cartoon_id");
        bundle.putString("intent_id", id);
        bundle.putString("cartoon_id", cartoonId);

        commentFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the commit run even after state has been saved, but the
        // fragment change may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, commentFragment).commitAllowingStateLoss();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void getData() {

    }
}
