/*
 * Shows star-name suggestions for the keyword passed in the fragment arguments and lets the user
 * pick one. initView builds the list and queries the star prompt endpoint right away. searchStar
 * first empties the list; when the response has result 1, updateData refills mStarList and resets
 * the adapter. Picking a row writes the star id and isResultInput into SearchActivity. It then
 * puts the star name into the activity's EditText with the cursor at the end.
 */
package com.peldaro.ifensiapp.ui.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.TextAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonSearchList;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SearchStarFragment extends IFBaseFragment {

    private List<JsonSearchList.Data> mStarList = new ArrayList<>();
    private TextAdapter mTextAdapter;
    private UserInfo mInfo;
    private ListView lvStar;

    private EditText etContent;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_star;
    }

    @Override
    public void initView() {
        Logger.i("SearchStarFragment------initView");
        mInfo = new UserInfo(context);

        // The EditText is looked up in the host activity's layout, not in this fragment's view.
        etContent = (EditText) getActivity().findViewById(R.id.editText);

        lvStar = (ListView) view.findViewById(R.id.lv_star);
        mTextAdapter = new TextAdapter(context, mStarList);
        lvStar.setAdapter(mTextAdapter);


        // Requires arguments with a "keyword" entry; if getArguments() returns null this line
        // throws.
        searchStar(getArguments().getString("keyword"));

    }

    @Override
    public void setListener() {

        lvStar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchActivity mActivity = (SearchActivity) getActivity();
                // Position indexes mStarList, the same list the adapter was last reset with. The
                // activity fields are set before setText changes the field.
                mActivity.isResultInput = true;
                mActivity.starId = mStarList.get(position).starid;
                etContent.setText(mStarList.get(position).starname);
                etContent.setSelection(etContent.getText().length());
            }
        });
    }

    @Override
    public void getData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 当 searchStar 方法获取到数据后，调用该方法刷新数据
     *
     * @param list
     */
    public void updateData(ArrayList<JsonSearchList.Data> list) {

        // Passing null just empties the list. searchStar does this before each request, so old
        // suggestions disappear while the new ones load.
        mStarList.clear();

        if (null != list) {
            mStarList.addAll(list);
        }

        mTextAdapter.resetData(mStarList);
    }


    protected void searchStar(String text) {
        updateData(null);

        RequestParams params = ApiClient.setSecDataToParams();
        params.put("_memberid", mInfo.getId());
        params.put("keyword", text);
        ApiClient.getClientInstance().post(context, "http://search.app.example/star/prompt", params, new BaseHttpResponseHandler(context, "http://search.app.example/star/prompt", params) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);


                JsonSearchList response = GsonUtils.jsonToBean(responseString, JsonSearchList.class);
                // An unparseable body or a result other than 1 leaves the list empty, as does a
                // failed request, whose onFailure does nothing.
                if (null != response && 1 == response.result) {
                    updateData(response.data);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
            }

        });
    }

}
