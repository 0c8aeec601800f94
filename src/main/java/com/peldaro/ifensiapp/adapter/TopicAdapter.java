/*
 * Renders a topic list with two row layouts, pinned and normal, chosen per item by isStick. Normal
 * rows show the title, text, author, relative date, avatar and an image grid; stick and delete
 * buttons carry their Topic as a tag and route to onClick. onClick posts a stick or delete
 * request, and on result 1 it sets the fragment's start to 0 and calls getList to reload. A shared
 * state field switches every row between normal mode (0) and manage mode (1), and setState and
 * setSelectPosition redraw the whole list so convert reapplies it. In manage mode each row's
 * content slides 50dp once, and a flag on the Topic keeps the slide from replaying on rebind.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.Topic;
import com.peldaro.ifensiapp.bean.TopicImg;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.ui.fans.FansTopicDetailActivity;
import com.peldaro.ifensiapp.ui.fans.TopicFragment;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.apache.http.Header;

public class TopicAdapter extends MultiItemCommonAdapter<Topic> implements View.OnClickListener {
    /**
     * View type ids returned by getItemViewType; they must stay within 0..getViewTypeCount()-1,
     * which is 2.
     */
    private static final int TYPE_STICK = 0;          //置顶头条
    private static final int TYPE_NORMAL = 1;        //全部
    /**
     * Avatar display options, built once in the constructor and reused for every row.
     */
    private DisplayImageOptions options;
    /**
     * Its start field and getList are used to reload the list after a stick or delete succeeds.
     */
    private TopicFragment topicFragment;

    public TopicAdapter(Context context, List<Topic> datas, TopicFragment topicFragment) {
        super(context, datas, new MultiItemTypeSupport<Topic>() {
            @Override
            public int getLayoutId(int position, Topic t) {
                // Must pick the same branch as getItemViewType so a recycled view always matches
                // the layout convert switches on.
                return t.isStick() ? R.layout.vw_item_fans_topic_stick : R.layout.vw_item_fans_topic_normal;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int postion, Topic t) {
                return t.isStick() ? TYPE_STICK : TYPE_NORMAL;
            }
        });
        this.topicFragment = topicFragment;
        options = DisplayOptionsUtil.getHeadfaceOptions();

        // One animation instance is shared by all rows: it moves from x=0 to 50dp with y unchanged
        // over 100ms, and fillAfter leaves the content at the shifted position when it ends.
        startanimation = new TranslateAnimation(0, CommonUtil.dip2px(context, 50), 0, 0);
        startanimation.setDuration(100);
        startanimation.setInterpolator(new LinearInterpolator());
        startanimation.setFillAfter(true);
    }

    /**
     * 0 is normal mode and 1 is manage mode; convert changes nothing for other values, so a
     * recycled row keeps whatever panel visibility and offset it had.
     */
    public int state = 0;

    public int getState() {
        return state;
    }

    /**
     * Redraws all rows because convert reads state on every bind.
     */
    public void setState(int state) {
        this.state = state;
        this.notifyDataSetChanged();
    }

    /**
     * Only read for pinned rows in manage mode, where the row at this adapter position gets the
     * selected icon.
     */
    public int selectPosition = 0;//选中的位置

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        this.notifyDataSetChanged();
    }

    private Animation startanimation;

    /**
     * 进入置顶
     */
    private void setZhiDing(String id) {
        String url = "http://mob.app.example/topic-api_3_2_4-stick";
        // Starts from ApiClient's base params, then adds the group and topic ids.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", ConstantValues.GROUPID);
        params.put("topicid", id);

        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(mContext, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // A response that doesn't parse gives null and is ignored with no message; result
                // 1 means success.
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        DialogUtil.getInstance().makeToast(mContext, R.string.fans_stick_success);

                        // Resets start before getList so the reload runs with start at 0.
                        topicFragment.start = 0;
                        topicFragment.getList();
                    } else {
                        // On failure the server's own errmsg is shown.
                        DialogUtil.getInstance().makeToast(mContext, baseBean.errmsg);
                    }
                }
            }
        });
    }

    /**
     * 删除话题
     */
    private void getDelete(String id) {
        String url = "http://mob.app.example/topic-api_3_2_4-del_topic";
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", ConstantValues.GROUPID);
        params.put("topicid", id);

        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(mContext, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        DialogUtil.getInstance().makeToast(mContext, R.string.fans_delete_success);
                        topicFragment.start = 0;
                        topicFragment.getList();
                    } else {
                        // Unlike the stick call, a delete failure shows a fixed string rather than
                        // errmsg.
                        DialogUtil.getInstance().makeToast(mContext, R.string.fans_delete_fail);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tag is the row's Topic, set in convert on both buttons; clicks from any other view
        // id match no case and do nothing.
        Topic t = (Topic) v.getTag();
        switch (v.getId()) {
            case R.id.tv_item_stick:    //置顶
                setZhiDing(t.getId());
                break;
            case R.id.tv_item_delete:
                getDelete(t.getId());
                break;
        }
    }

    @Override
    public void convert(IFRecyViewHolder holder, Topic t) {
        switch (holder.getLayoutId()) {
            case R.layout.vw_item_fans_topic_normal:
                //设置标题
                holder.setText(R.id.tv_item_topic_title, t.getTitle());
                // A new grid adapter is built on every bind, and a null image list is passed to it
                // unchanged.
                List<TopicImg> imglist = t.getImg();
                TopicGridAdapter myadapter = new TopicGridAdapter(mContext, imglist);
                GridView gridView = holder.getView(R.id.gv_item_pic);
                gridView.setAdapter(myadapter);
                //判断是否有图片
                if (imglist == null || imglist.isEmpty()) {
                    holder.setVisible(R.id.tv_item_topic_comment, true)
                            .setText(R.id.tv_item_topic_comment, t.getReplynums());
                } else {
                    holder.setVisible(R.id.tv_item_topic_comment, false);
                }
                //其它设置
                holder.setText(R.id.tv_item_topic_content, t.getContent())
                        .setText(R.id.tv_item_topic_name, t.getNick())
                        .setText(R.id.tv_item_topic_date, DateUtils.getDateFromCurrent(t.getCreatetime()))
                        .setImageUrl(R.id.riv_item_topic_headface, t.getHeadface(), options)
                        .setTag(R.id.tv_item_stick, t)
                        .setTag(R.id.tv_item_delete, t)
                        .setOnClickListener(R.id.tv_item_stick, this)
                        .setOnClickListener(R.id.tv_item_delete, this);

                // The grid is tagged with the current Topic so the shared touch listener opens the
                // right topic after the view is recycled.
                gridView.setTag(t);
                gridView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Topic data = (Topic) v.getTag();
                            //跳转到话题详情
                            Intent intent = new Intent(mContext, FansTopicDetailActivity.class);
                            intent.putExtra("huatiid", data.getId());
                            intent.putExtra("istop", false);
                            mContext.startActivity(intent);
                            // Consuming ACTION_UP opens the detail screen once per tap, with istop
                            // false for normal rows.
                            return true;
                        }
                        // Other events such as DOWN or MOVE are not consumed, so the list can
                        // still scroll.
                        return false;
                    }
                });
                View contentView = holder.getView(R.id.rl_item_topic_content);
                // Leaving manage mode clears the animation, which drops the fillAfter offset, and
                // resets the flag so the next entry into manage mode slides again.
                if (state == 0) {
                    //正常模式
                    holder.setVisible(R.id.ll_item_manage, false);
                    contentView.clearAnimation();
                    t.setAnimation(false);
                } else if (state == 1) {//滑动模式
                    holder.setVisible(R.id.ll_item_manage, true);
                    // The flag lives on the Topic, not the view, so rebinding the same item after
                    // a scroll or notifyDataSetChanged doesn't restart the slide.
                    if (!t.isAnimation()) {
                        contentView.startAnimation(startanimation);
                        t.setAnimation(true);
                    }
                }
                break;

            // Pinned rows bind only the title and the delete button, with no stick button
            // listener.
            case R.layout.vw_item_fans_topic_stick://设置置顶状态
                holder.setText(R.id.tv_item_topic_title, t.getTitle())
                        .setTag(R.id.tv_item_delete, t)
                        .setOnClickListener(R.id.tv_item_delete, this);
                //判断是否选中
                int position = holder.getPosition();
                // Example: in state 1 with the default selectPosition 0, only the row at adapter
                // position 0 shows the checked icon, and every other pinned row shows the dot.
                if (state == 1 && position == selectPosition) {
                    holder.setImageResource(R.id.iv_item_topic_status, R.drawable.vw_fans_topic_red_yes);
                } else {
                    holder.setImageResource(R.id.iv_item_topic_status, R.drawable.vw_fans_topic_red_dot);
                }
                // The same mode logic as normal rows, applied to this layout's content container.
                View layout = holder.getView(R.id.ll_item_content);
                if (state == 0) {
                    //正常模式
                    holder.setVisible(R.id.ll_item_manage, false);
                    layout.clearAnimation();
                    t.setAnimation(false);
                } else if (state == 1) {//滑动模式
                    holder.setVisible(R.id.ll_item_manage, true);
                    if (!t.isAnimation()) {
                        layout.startAnimation(startanimation);
                        t.setAnimation(true);
                    }
                }
                break;
        }
    }
}
