/*
 * Shows the comments of one article as an expandable list and lets the user post either a new
 * comment or a reply through one text box. getData sends articleid, which initView reads from the
 * intent, so initView must have run before it. Its callback builds the adapter over a copy of the
 * data and expands every group. Tapping a group or a child row fills commentid, tomemberid and
 * tousername and sets isReply, so the next send posts a reply to that target instead of a comment.
 * Only a reply response clears isReply again, which sends later posts back to plain comments.
 */
package com.peldaro.fansheadlines.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.adapter.EListCommentAdapter;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.api.ApiClient.IHttpResponseCallback;
import com.peldaro.fansheadlines.bean.JsonCommentList;
import com.peldaro.fansheadlines.bean.JsonSendComment;
import com.peldaro.fansheadlines.bean.JsonSendReply;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 评论页，使用可折叠的列表视图EListCommentAdapter
 *
 */
public class CommentActivity extends BaseActivity {
    
    private ExpandableListView elv;
    private EListCommentAdapter mEListCommentAdapter;
    /**
     * Null until the first commentList response arrives. The click handlers index it with the
     * positions the list reports, which line up only while it holds what the adapter shows.
     */
    private List<JsonCommentList.Data> data;
    private ImageButton ib_left;
    private TextView tv_title;
    private EditText et;
    private String articleid;
    /**
     * Reply target. The group and child click handlers write it, and it is read only when isReply
     * is true at send time.
     */
    private String commentid;
    private String tomemberid;
    private String tousername;
    /**
     * True from a group or child tap until a reply response arrives. Nothing else turns reply mode
     * off.
     */
    private boolean isReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Keeps the keyboard hidden when the page opens. It is shown only after a list tap,
        // through showSoftInput.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        articleid = getIntent().getStringExtra("articleid");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.comment);
        ib_left = (ImageButton) findViewById(R.id.ib_left);
        elv = (ExpandableListView) findViewById(R.id.elv);
        et = (EditText) findViewById(R.id.et);
        et.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // The send action picks the request by isReply. The box is cleared only inside the
                // response callbacks, so the typed text stays until the server answers.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if(isReply){    //回复
                        ApiClient.sendReply(CommentActivity.this, commentid,  
                                tomemberid,tousername, et.getText().toString(),
                                new IHttpResponseCallback<JsonSendReply>(){
                                    @Override
                                    public void onResponse(JsonSendReply response) {
                                        showToast(response.data);
                                        isReply = false;
                                        et.setText("");
                                    }
                            
                        });
                    }else{   //评论
                        ApiClient.sendComment(CommentActivity.this, articleid, 
                                et.getText().toString(), new IHttpResponseCallback<JsonSendComment>(){
    
                                    @Override
                                    public void onResponse(JsonSendComment response) {
                                        showToast(response.errmsg);
                                        et.setText("");
                                    }
                            
                        });
                    }
                    
                }
                // Returning false leaves the action unconsumed, so the editor still runs its
                // default handling.
                return false;
            }
        });
        
        
    }

    @Override
    public void setListener() {
        ib_left.setOnClickListener(this);
        //以下为elv的子项点击事件
        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                isReply = true;
                // A child row replies within its parent comment. commentid comes from the group,
                // while the member and name come from the tapped reply, so a reply to a reply goes
                // to that reply's author.
                commentid = data.get(groupPosition).commentid;
                tomemberid =  data.get(groupPosition).reply.get(childPosition).tomemberid;
                tousername =  data.get(groupPosition).reply.get(childPosition).tousername;
                et.requestFocus();
                et.setHint("回复："+tousername);
                InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et,0);
                
                // false lets the list run its default child-click handling.
                return false;
            }
        });
        
        //以下为elv的组点击事件
        elv.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                isReply = true;
                commentid = data.get(groupPosition).commentid;
                tomemberid =   data.get(groupPosition).memberid;
                tousername =  data.get(groupPosition).username;
                et.requestFocus();
                et.setHint("回复："+tousername);
                InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et,0);
                
                // true consumes the tap, so tapping a comment starts a reply without collapsing or
                // expanding its group.
                return true;
            }
        });
    }

    private void getData() {
        ApiClient.commentList(this, articleid, "1", "3", false,
                new IHttpResponseCallback<JsonCommentList>() {
                    @Override
                    public void onResponse(JsonCommentList response) {
                        List<JsonCommentList.Data> commentDatas = response.data;
                        // Copies the response items into a new list that both the adapter and the
                        // click handlers index.
                        data = new ArrayList<JsonCommentList.Data>();
                        data.addAll(commentDatas);
                        mEListCommentAdapter = new EListCommentAdapter(CommentActivity.this, data);
                        elv.setAdapter(mEListCommentAdapter);
                        setAttributeForEListView();
                    }
                });
    }
    
    /**
    * @Title setAttributeForEListView
    * @Description 加载数据后，将所有的列表展开
    */
    private void setAttributeForEListView(){
        // getCount is read once, right after setAdapter while every group is still collapsed, so
        // it equals the group count. Expanding inside the loop doesn't move the bound. With 3
        // comments the value is 3, and groups 0 to 2 are expanded.
        int groupCount = elv.getCount();  // 获取组的数量
        for (int i = 0; i < groupCount; i++) {
            elv.expandGroup(i);
        }
        
    }

}
