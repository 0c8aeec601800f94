/*
 * Shows a paged list of comments for one article or comic and lets the user post a new comment or
 * reply to an existing one. setListener reads the ids from the fragment arguments and wires the
 * refresh, load-more, send and item-tap handlers, and each of them ends up in getData, which posts
 * the ids and the minid cursor and then replaces or extends jsonCommentItems. minid is the paging
 * state they share: empty means the first page, otherwise it holds the id of the last loaded
 * comment. replyUId and the tvReply label hold the reply target from tapping a comment until the
 * send succeeds or the user backs it out.
 */
package com.peldaro.ifensiapp.ui.news;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.CommentAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.CommonResult;
import com.peldaro.ifensiapp.bean.JsonCommentItem;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.util.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.xiang.util.softkeyboard.SoftKeyBoardListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CommentFragment extends IFBaseFragment implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    private SmartRefreshLayout srlComment;
    private RecyclerView rvComment;

    private CommentAdapter commentAdapter;
    private EditText etComment;
    private TextView tvReply;

    /**
     * The adapter receives this same list when it is built; getData changes the list in place and
     * then hands it to resetData.
     */
    private List<JsonCommentItem> jsonCommentItems = new ArrayList<>();

    private String articleId;//资讯的id
    /**
     * Paging cursor: empty asks for the first page, otherwise it is the id of the last comment
     * already shown.
     */
    private String minid = "";//评论id
    private String manhuaId;//漫画id
    /**
     * Stays null until a comment is tapped or reply mode is cleared, and is passed to sendComment
     * as it stands.
     */
    private String replyUId;//回复用户id

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    public void initView() {
        srlComment = (SmartRefreshLayout) view.findViewById(R.id.srl_comment);
        rvComment = (RecyclerView) view.findViewById(R.id.rv_comment);
        etComment = (EditText) view.findViewById(R.id.et_comment);
        tvReply = (TextView) view.findViewById(R.id.tv_reply);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        rvComment.setLayoutManager(manager);

        commentAdapter = new CommentAdapter(context, jsonCommentItems);
        rvComment.setAdapter(commentAdapter);

        // The loading view stays up until a getData response or failure hides it.
        statusLayoutManager.init(view, R.id.rl_comment).showOrHideLoading(true);

        SoftKeyBoardListener.setOnSoftKeyBoardChangeListener(getActivity(), this);
    }

    @Override
    public void setListener() {
        // The fragment needs arguments set. Either id may be missing, because getData passes both
        // through StringUtils.formatStr.
        articleId = getArguments().getString("intent_id");
        manhuaId = getArguments().getString("cartoon_id");

        srlComment.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                minid = "";
                getData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Uses the id of the last loaded item as the cursor, so with items ending at id
                // "812" the request carries minid "812". With an empty list it falls back to a
                // first-page request.
                minid = (jsonCommentItems == null || jsonCommentItems.isEmpty() ? ""
                        : jsonCommentItems.get(jsonCommentItems.size() - 1).id);
                getData();
            }
        });

        etComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace in an empty box while the reply label shows cancels reply mode.
                // Returning false still lets the EditText handle the key itself.
                if (tvReply.getVisibility() == View.VISIBLE && etComment.getText().length() == 0 && keyCode == KeyEvent.KEYCODE_DEL) {
                    replyUId = "";
                    tvReply.setText("");
                    tvReply.setVisibility(View.GONE);
                }
                return false;
            }
        });

        etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's send action posts. The text is trimmed before sending.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    CommonRequest.getInstance().sendComment((IFBaseActivity) getActivity(),
                            articleId, manhuaId, replyUId, etComment.getText().toString().trim(),
                            new CommonRequest.OnSuccessListener() {
                                @Override
                                public void onSuccess(CommonResult commonResult) {
                                    // Broadcasts the new comment count through EventBus, then
                                    // clears the reply state and the cursor so the reload starts
                                    // at the first page and shows the new comment.
                                    EventBus.getDefault().post(new IFEvent.IFCommentSuccessEvent("" + commonResult.getCommentCount()));
                                    minid = "";
                                    etComment.setText("");
                                    replyUId = "";
                                    tvReply.setText("");
                                    tvReply.setVisibility(View.GONE);
                                    getData();
                                }
                            });
                }
                return false;
            }
        });

        commentAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes jsonCommentItems directly, so adapter positions must match the list
                // order.
                JsonCommentItem item = jsonCommentItems.get(position);
                replyUId = item.unique_id;
                tvReply.setText("回复" + item.nick + "：");
                tvReply.setVisibility(View.VISIBLE);
                etComment.requestFocus();
                CommonUtil.showSoftInput(etComment);
            }
        });
    }

    @Override
    public void getData() {
        Map<String, String> paramsMap = ApiClient.getNewParamsMap();
        paramsMap.put("articleid", StringUtils.formatStr(articleId));
        paramsMap.put("manhuaid", StringUtils.formatStr(manhuaId));
        paramsMap.put("minid", StringUtils.formatStr(minid));
        paramsMap = ApiClient.getRsaEncryption(paramsMap);

        String url = UrlClass.newInstance().commentList();

        OkHttp.getInstance().requestPost(url, paramsMap, new ResponseCallBack(context, url, paramsMap) {
            @Override
            public void onFailure(int errorId, String errMsg, Exception e, int flag) {
                statusLayoutManager.showOrHideLoading(false);
                // Passes whether this was a first-page request (empty minid), so the refresh
                // layout ends the matching indicator.
                finishRefresh(srlComment, TextUtils.isEmpty(minid));
            }

            @Override
            public void onSuccess(int loadId, String response, int flag) {
                statusLayoutManager.showOrHideLoading(false);
                finishRefresh(srlComment, TextUtils.isEmpty(minid));

                TBaseBean<List<JsonCommentItem>> commentBean = GsonUtils.jsonToBean(response,
                        new TypeToken<TBaseBean<List<JsonCommentItem>>>() {});
                // Only a first-page response drops the old items; a load-more response is
                // appended. The list is cleared even when the response fails to parse.
                if (TextUtils.isEmpty(minid))
                    jsonCommentItems.clear();

                if (commentBean != null) {
                    if (commentBean.isSuccess()) {
                        jsonCommentItems.addAll(commentBean.data);
                    } else {
                        // On a server-side failure the server's message is shown and no items are
                        // added.
                        DialogUtil.getInstance().makeToast(context, commentBean.msg);
                    }
                }

                commentAdapter.resetData(jsonCommentItems);

                // Reached on an empty first page or a failed first-page parse, because the list
                // was cleared above.
                if (jsonCommentItems.isEmpty())
                    statusLayoutManager.showOrHideEmptyData("暂无评论，速来抢沙发", true);
            }
        });
    }

    @Override
    public void keyBoardShow(int height) {
        Logger.i("keyBoardShow");
    }

    @Override
    public void keyBoardHide(int height) {
        Logger.i("keyBoardHide");
    }
}
