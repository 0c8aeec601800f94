/*
 * Shows a fan group's members in a paged pull-to-refresh list and lets the current user manage
 * them from a popup dialog. `getData` takes the viewer's role and the group id from
 * `ConstantValues` and loads from offset 0. Pulling down resets the offset `mStart` to 0, pulling
 * up moves it on by 15, and `parseGroupList` either replaces or appends the list. Tapping a row's
 * manage icon calls `showDialog`, which stores the target's member id, role and mute state in
 * fields that `onClick`, `updateMember` and `diableTalk` read afterwards. Each successful change
 * reloads the list from offset 0.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.FansMembers;
import com.peldaro.ifensiapp.bean.PageBean;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FansMembersActivity extends IFBaseActivity {
    private ListView mListView;
    private PullToRefreshListView mPlistView;

    /**
     * Last parsed response page; it is overwritten on every load.
     */
    private PageBean<FansMembers> mPageBean = new PageBean<>();
    /**
     * Accumulated members backing the adapter. This field is reassigned after de-duplication, and
     * the adapter is handed the new list through `resetData`.
     */
    private List<FansMembers> mGroupList = new ArrayList<>();

    /**
     * Group id from `ConstantValues.GROUPID`, sent with every request this screen makes.
     */
    public String mGroupId;
    /**
     * Paging offset sent as "start". It moves in steps of 15 and is stepped back when a load
     * fails.
     */
    private int mStart = 0;

    private IFBaseAdapter<FansMembers> mAdapter;
    private TextView mTvScore;
    /**
     * Role id of the member whose dialog is open, set in `showDialog`; 2 marks a knight, and that
     * changes both the dialog images and the type sent.
     */
    private int mRoleId = 0;
    private Dialog mDialog;
    private RoundedImageView mRivHeadface;
    private TextView mTvGroupName;
    private ImageView mIvQiShi;
    private ImageView mIvBan;
    private ImageView mIvRemove;
    private ImageView mIvSure;
    private ImageView mIvClose;
    private ImageView mIvCancel;
    private ImageView mIvOk;
    /**
     * Compared as a string against "2" and "3" when deciding which buttons and manage icons
     * appear.
     */
    private String admin = "0"; // 本身是不是管理员
    /**
     * Target member for both `updateMember` and `diableTalk`, set each time a dialog opens.
     */
    public String mToMemberId;
    /**
     * Copied from the member in `showDialog`; it decides whether `diableTalk` mutes or unmutes.
     */
    private int isCurDisable; // 是否被禁言 1禁言

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_members_item_manage:
                // The member was attached as the icon's tag in `convert`.
                FansMembers item = (FansMembers) v.getTag();
                if (item != null) {
                    // 0 equals `View.VISIBLE`, so the grant button shows unless the viewer's admin
                    // code is "2", in which case it is `GONE`.
                    int visible = 0;    // 骑士不显示授予按钮
                    if (admin.equals("2")) {
                        visible = View.GONE;
                    }
                    showDialog(item, visible);
                }
                break;
            case R.id.iv_modify_knight: // 授予骑士或降为普通成员
                // Switches the open dialog into confirm mode: the action icons are hidden and a
                // confirm image with ok and cancel icons is shown. The image reads as a knight
                // grant, or as a demotion when the target is already a knight.
                mIvSure.setImageResource(R.drawable.vw_fans_members_knight_sure);
                if (mRoleId == 2) {   // 如果授予普通成员
                    mIvSure.setImageResource(R.drawable.vw_fans_members_common_confirm);
                }
                mIvSure.setVisibility(View.VISIBLE);
                mIvOk.setVisibility(View.VISIBLE);
                mIvCancel.setVisibility(View.VISIBLE);
                mIvBan.setVisibility(View.GONE);
                mIvQiShi.setVisibility(View.GONE);
                mIvRemove.setVisibility(View.GONE);
                mIvClose.setVisibility(View.GONE);
                break;
            case R.id.iv_modify_ok:
                mDialog.dismiss();
                // Type sent to the jurisdiction request: 3 when the target's role id is 1,
                // otherwise 2; removal sends 4.
                int type = 2;
                if (mRoleId == 1) {
                    type = 3;
                }
                updateMember(v, type);

                break;
            case R.id.iv_modify_remove: // 踢出
                mDialog.dismiss();
                updateMember(v, 4);
                break;
            case R.id.iv_modify_shut: // 禁言或者解禁
                mDialog.dismiss();
                // The dialog closes first; `diableTalk` still reads `isCurDisable` and
                // `mToMemberId` captured by `showDialog`.
                diableTalk();
                break;
            case R.id.iv_modify_closer: // 退出
            // Both the confirm-mode cancel icon and the close icon only dismiss, without sending
            // anything.
            case R.id.iv_modify_close: // 退出
                mDialog.dismiss();
                break;
        }
    }

    /**
     * 功能：禁言或者解禁
     * 参数：distype  1禁言  2允许发言
     */
    private void diableTalk() {
        // For example, a muted member (`isCurDisable` 1) gets distype 2, and anyone else gets 1.
        int type = 1;
        if (isCurDisable == 1) {
            type = 2;
        }
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("distype", type);
        params.put("groupid", mGroupId);
        params.put("dsmemberid", mToMemberId);
        ApiClient.getClientInstance().post(this, "http://mob.app.example/member-member_disable_3_2_4-disabletalk", params,
                new BaseHttpResponseHandler(this, "http://mob.app.example/member-member_disable_3_2_4-disabletalk", params) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                        if (baseBean != null) {
                            // On success the list reloads from offset 0. The server's `errmsg` is
                            // shown whether the call succeeded or not. No loading dialog is used
                            // for this request.
                            if (baseBean.result == 1) {
                                mStart = 0;
                                getGroupList();
                            }
                            showToast(baseBean.errmsg);
                        }
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_members);
    }

    @Override
    public void initView() {
        mPlistView = (PullToRefreshListView) findViewById(R.id.pl_fans_members);
        mListView = mPlistView.getRefreshableView();
        mAdapter = new IFBaseAdapter<FansMembers>(this, mGroupList,
                R.layout.item_fans_members) {

            @Override
            public void convert(IFRecyViewHolder holder, FansMembers t) {
                // Row numbers start at 1, and values below 10 are padded to two digits: position 0
                // shows "01", position 11 shows "12".
                int position = holder.getPosition();

                int numb = position + 1;
                if (numb < 10) {
                    holder.setText(R.id.tv_members_item_num,
                            String.format("%1$02d", numb));
                } else {
                    holder.setText(R.id.tv_members_item_num,
                            Integer.toString(numb));
                }

                // 用户积分
                if (TextUtils.isEmpty(t.getIntegral())) {
                    // A missing or empty integral is displayed as zero points.
                    holder.setText(R.id.tv_members_item_score, "0积分");
                } else {
                    holder.setText(R.id.tv_members_item_score,
                            t.getIntegral() + "积分");
                }
                // 粉丝成员头像
                holder.setImageUrl(R.id.iv_members_item_headface,
                        t.headface, DisplayOptionsUtil.getHeadfaceOptions())
                        .setVisible(R.id.iv_members_item_role, false)
                        .setVisible(R.id.iv_members_item_manage, false)
                        .setTag(R.id.iv_members_item_manage, t)
                        .setOnClickListener(R.id.iv_members_item_manage,
                                FansMembersActivity.this);

                // 粉丝成员名字
                holder.setText(R.id.tv_members_item_name, t.getUsername())
                        .setVisible(R.id.iv_members_item_baned, false);
                // The mute marker is hidden just above and shown only for members whose distalk is
                // 1.
                int isDisable = t.getDistalk();
                if (isDisable == 1) {   // 如果被禁言
                    holder.setVisible(R.id.iv_members_item_baned, true);  // 显示禁言标记
                }

                // The manage icon shows on knight rows only for a viewer with admin "3", never on
                // role-3 rows, and on other rows when admin is "3" or empty.
                int id = t.getRoleid();
                // 判断管理员权限
                switch (id) {
                    case 2: // 骑士
                        holder.setImageResource(R.id.iv_members_item_role, R.drawable.ic_fans_knight)
                                .setVisible(R.id.iv_members_item_role, true);
                        if (admin.equals("3")) {
                            holder.setVisible(R.id.iv_members_item_manage, true);
                        }
                        break;
                    case 3:// 太尉
                        holder.setImageResource(R.id.iv_members_item_role, R.drawable.ic_fans_commander)
                                .setVisible(R.id.iv_members_item_role, true);
                        break;

                    default:// 普通成员
                        if (!TextUtils.isEmpty(admin)
                                && !admin.equals("3")) {
                            break;
                        }
                        holder.setVisible(R.id.iv_members_item_manage, true);
                        break;
                }
            }


        };
        mListView.setAdapter(mAdapter);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.fans_members);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        // Image loading continues during a slow scroll and pauses during a fling (`false`,
        // `true`).
        PauseOnScrollListener listener = new PauseOnScrollListener(
                ImageLoader.getInstance(), false, true);
        mPlistView.setOnScrollListener(listener);

        mPlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                mStart = 0;
                getGroupList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Page size is 15; after two pull-ups `mStart` is 30.
                mStart = mStart + 15;
                getGroupList();
            }
        });
    }

    @Override
    public void getData() {
        admin = ConstantValues.ADMIN;   // admin 1 群主 2 骑士 3 太尉 0 普通粉丝
        mGroupId = ConstantValues.GROUPID;
        // The loading dialog is closed by the list request's success and failure callbacks.
        showLoadingDialog(0);
        getGroupList();
    }

    /**
     * 功能：获取粉丝成员的列表
     */
    private void getGroupList() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", mGroupId);
        params.put("start", mStart);
        ApiClient.getClientInstance().post(
                "http://mob.app.example/fansorg-api_3_2_4-grouplist", params,
                new BaseHttpResponseHandler(this, "http://mob.app.example/fansorg-api_3_2_4-grouplist", params) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        dismissLoadingDialog();
                        // Ends the pull indicator before parsing, so it stops even when the body
                        // does not parse.
                        mPlistView.onRefreshComplete();
                        parseGroupList(responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody,
                                          Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        dismissLoadingDialog();
                        // Undoes the +15 from a failed pull-up, so the next pull asks for the same
                        // page again. For example, 30 goes back to 15, and 0 stays at 0.
                        mStart = mStart > 0 ? mStart - 15 : mStart;
                        mPlistView.onRefreshComplete();
                    }
                });

    }

    /**
     * 功能：显示管理dialog框
     *
     * @param item 成员bean类
     */
    private void showDialog(FansMembers item, int visibility) {
        // These fields outlive the dialog and are read by the later button clicks and requests.
        mToMemberId = item.getMemberid();   // 获取成员的id
        mRoleId = item.getRoleid();
        // A new dialog and view are built on each open, replacing `mDialog` and the icon fields.
        mDialog = new Dialog(this, R.style.ManageDialog);
        View mContentView = getLayoutInflater().inflate(
                R.layout.dialog_fans_members_manage, null);
        mRivHeadface = (RoundedImageView)
                mContentView.findViewById(R.id.riv_modify_headface);
        mTvGroupName = (TextView) mContentView.findViewById(R.id.tv_modify_name);
        mTvScore = (TextView) mContentView.findViewById(R.id.tv_modify_score);
        ImageLoader.getInstance().displayImage(item.headface, mRivHeadface);
        mTvGroupName.setText(item.getUsername());
        mTvScore.setText(item.getIntegral() + "积分");

        mIvBan = (ImageView) mContentView.findViewById(R.id.iv_modify_shut);            // 禁言或者解除
        mIvQiShi = (ImageView) mContentView.findViewById(R.id.iv_modify_knight);        // 骑士或普通成员
        mIvRemove = (ImageView) mContentView.findViewById(R.id.iv_modify_remove);

        mIvSure = (ImageView) mContentView.findViewById(R.id.iv_modify_sure);
        mIvClose = (ImageView) mContentView.findViewById(R.id.iv_modify_close);
        mIvCancel = (ImageView) mContentView.findViewById(R.id.iv_modify_closer);
        mIvOk = (ImageView) mContentView.findViewById(R.id.iv_modify_ok);

        mIvRemove.setTag(item); // 踢出
        mIvOk.setTag(item);     // 确定授予

        // Visibility comes from the caller: `VISIBLE` (0) or `GONE` for a knight viewer.
        mIvQiShi.setVisibility(visibility);
        isCurDisable = item.getDistalk();
        // A muted member shows the unban image, so the same button lifts the mute.
        if (isCurDisable == 1) {
            mIvBan.setImageResource(R.drawable.ic_fans_unban);
        } else {
            mIvBan.setImageResource(R.drawable.ic_fans_ban);
        }
        mIvQiShi.setImageResource(R.drawable.vw_fans_members_knight);
        // For a target that is already a knight, the grant button shows the demote-to-member image
        // instead.
        if (mRoleId == 2) { // 骑士可降为普通成员
            mIvQiShi.setImageResource(R.drawable.vw_fans_members_common);
        }

        // Centers the dialog; the window attributes are written back unchanged.
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        mIvQiShi.setOnClickListener(this);
        mIvBan.setOnClickListener(this);
        mIvRemove.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mIvCancel.setOnClickListener(this);
        mIvOk.setOnClickListener(this);

        // Tapping outside the dialog closes it without any request.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(mContentView);
        mDialog.show();
    }

    /**
     * 功能：修改成员状态
     */
    private void updateMember(View view, int type) {
        showLoadingDialog(R.string.fans_update_ing);
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", mGroupId);
        params.put("tomemberid", mToMemberId);
        // Type 4 removes the member; types 2 and 3 come from the role-change confirmation in
        // `onClick`.
        params.put("type", type);
        ApiClient.getClientInstance().post(
                "http://mob.app.example/fansorg-api_3_2_4-jurisdiction", params,
                new BaseHttpResponseHandler(this, "http://mob.app.example/fansorg-api_3_2_4-jurisdiction", params) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        dismissLoadingDialog();
                        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.result == 1) {
                                // A removal posts `IFFansEvent` on the default `EventBus` for
                                // other subscribers and shows a removal toast instead of the
                                // generic success one.
                                if (type == 4) {
                                    EventBus.getDefault().post(new IFEvent.IFFansEvent());
                                    showToast(R.string.fans_update_out);
                                } else {
                                    showToast(R.string.fans_update_success);
                                }
                                // Reloads from offset 0 so the list reflects the new role, mute or
                                // removal.
                                mStart = 0;
                                getGroupList();
                            } else {
                                showToast(baseBean.errmsg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody,
                                          Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        dismissLoadingDialog();
                    }
                });
    }

    private void parseGroupList(String result) {
        // The `TypeToken` subclass carries the generic `PageBean<FansMembers>` type into the Gson
        // parse.
        mPageBean = GsonUtils.jsonToBean(result,
                new TypeToken<PageBean<FansMembers>>() {
                });
        if (mPageBean != null) {
            if (mPageBean.getResult() == 1) {
                if (mPageBean.getData() != null) {
                    // Offset 0 means a fresh load that replaces the list; any other offset appends
                    // the new page to what is already shown.
                    if (mStart == 0) {
                        mGroupList.clear();
                    }
                    mGroupList.addAll(mPageBean.getData());
                    // The combined list goes through `CommonUtil.removeDuplicationWithList`, and
                    // the returned list becomes `mGroupList` before the adapter is reset.
                    mGroupList = CommonUtil.removeDuplicationWithList(mGroupList);
                    mAdapter.resetData(mGroupList);
                }
            } else {
                // A result other than 1 shows the server's message. A result of 1 with null data
                // leaves the current list as it is.
                showToast(mPageBean.errmsg);
            }
        }
    }
}
