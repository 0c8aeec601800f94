/*
 * Registration screen that hosts RegisterFragment instances inside the container fl_register.
 * onCreate places a default RegisterFragment with no arguments. selectTab keeps up to two
 * fragments in an array, creates each one on first use with its position as the "type" argument,
 * and shows the selected one while hiding the other. The close controls finish the activity.
 */
package com.peldaro.ifensiapp.ui.user.login;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

/**
 * 注册界面
 */
public class RegisterActivity extends IFBaseActivity {

    /**
     * Holds one fragment per tab position, 0 or 1; each entry stays null until selectTab first
     * asks for it.
     */
    private RegisterFragment[] frgments = new RegisterFragment[2];

    private TextView tvPhone, tvEmail;
    private ImageButton ibClose;

    private RelativeLayout rl_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because the default fragment is committed into
        // fl_register just below.
        setContentView(R.layout.activity_register);
        /**
         * 默认注册页面
         */
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_register,new RegisterFragment()).commit();
    }

    /**
     * The position must be 0 or 1 to fit the array. A fragment built here is kept and reused, so
     * its arguments are set only once.
     */
    private void selectTab(int position) {
        if (frgments[position] == null) {
            frgments[position] = new RegisterFragment();
            Bundle args = new Bundle();
            args.putInt("type", position);
            frgments[position].setArguments(args);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every fragment built so far is visited in the same transaction, so exactly one of them
        // ends up visible.
        for (int i = 0; i < 2; i++) {
            if (frgments[i] != null) {
                // A fragment is added only when it is not yet attached, since adding an
                // already-added fragment throws IllegalStateException.
                if (!frgments[i].isAdded())
                    transaction.add(R.id.fl_register, frgments[i]);
                if (i == position)
                    transaction.show(frgments[i]);
                else
                    transaction.hide(frgments[i]);
            }
        }
        // The add, show and hide steps are applied together in this one commit.
        transaction.commit();
    }

    @Override
    public void onClick(View arg0) {
        // Only the two close controls are handled, and both simply finish the activity.
        switch (arg0.getId()) {
            case R.id.rl_close:
            case R.id.ib_close:
                finish();
                break;
        }
    }

    @Override
    public void getData() {

    }

    @Override
    public void initView() {
        ibClose = (ImageButton)findViewById(R.id.ib_close);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
    }

    @Override
    public void setListener() {
        ibClose.setOnClickListener(this);
        rl_close.setOnClickListener(this);
    }
}
