/*
 * Hosts LiveQuickCommentFragment in fl_quick_comment, below a dark area sized to two thirds of the
 * screen width; the activity itself handles no clicks and loads no data.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

public class LiveQuickCommentActivity extends IFBaseActivity {
    private String quickComment;
    private View darkView;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_quick_comment);
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores it and adding another would stack a second copy.
        if (savedInstanceState == null) {
            toQuickCommentFragment();
        }
    }

    private void toQuickCommentFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        LiveQuickCommentFragment fragment = new LiveQuickCommentFragment();
        ft.add(R.id.fl_quick_comment, fragment);
        ft.show(fragment);
        ft.commit();
    }

    @Override
    public void initView() {
        darkView = findViewById(R.id.view);
        // Integer division runs first: a width of 1080 gives 360 * 2 = 720, and 1081 also gives
        // 720.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppContext.width, AppContext.width / 3 * 2);
        darkView.setLayoutParams(params);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void getData() {
    }
}
