/*
 * Provides a follow/unfollow toggle built from an inflated layout, whose follow view shows the
 * followed state through its selected flag. The bound FollowTagBean is kept as that view's tag. On
 * click, if the user is logged in, CommonRequest.followOrUnfollow is called with the tag, and its
 * result updates the selected state and is forwarded to an optional listener.
 */
package com.peldaro.ifensiapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.FollowTagBean;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.util.CommonUtil;

public class FollowRelativeLayout extends RelativeLayout implements View.OnClickListener {

    private View follow;
    private Context context;
    private IOnClickOkWithParamsListener listener; // 返回当前实体类

    public FollowRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public FollowRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FollowRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;

        // Because the layout is inflated with a null parent, its root layout attributes are
        // dropped, and addView gives it default parameters.
        View view = View.inflate(context, R.layout.layout_common_follow_status, null);
        follow = view.findViewById(R.id.iv_detail_follow);
        follow.setOnClickListener(this);

        setIsFollowed(false);
        addView(view);
    }

    public FollowRelativeLayout setUniqueIdTag(FollowTagBean bean) {
        follow.setTag(bean);

        // Only isSub == 1 counts as followed; any other value shows as not followed.
        setIsFollowed(bean.isSub == 1);
        return this;
    }

    public FollowRelativeLayout setUniqueIdTag(FollowTagBean bean, IOnClickOkWithParamsListener listener) {
        follow.setTag(bean);

        setIsFollowed(bean.isSub == 1);
        // The one-argument overload leaves this field as it is, so a listener set earlier stays in
        // effect.
        this.listener = listener;
        return this;
    }

    public FollowRelativeLayout setUniqueIdTag(FollowTagBean bean, OnClickListener listener) {
        setUniqueIdTag(bean);
        // This replaces this layout's own click handler, so clicks no longer reach the login check
        // or the follow request.
        follow.setOnClickListener(listener);
        return this;
    }

    public FollowRelativeLayout setIsFollowed(boolean isFollow) {
        follow.setSelected(isFollow);
        return this;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_detail_follow:
                if (CommonUtil.isNoLogin(context))
                    return;

                // The tag set by setUniqueIdTag is sent as the current state. The callback resets
                // the selection from the bean it returns, not by toggling locally.
                CommonRequest.getInstance().followOrUnfollow(context, (FollowTagBean) follow.getTag(), new IOnClickOkWithParamsListener() {
                    @Override
                    public void onClickOk(Object o) {
                        FollowTagBean bean = (FollowTagBean) o;
                        setIsFollowed(bean.isSub == 1);
                        if (listener == null)
                            return;

                        listener.onClickOk(o);
                    }
                });
                break;
        }
    }
}
