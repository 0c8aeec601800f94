/*
 * Binds each pending-member entry into a row with avatar, "Lv" level, nickname and message, and
 * passes taps on the pass and ignore controls to a MemberStateClickListener. At bind time each
 * control is tagged with the entry's unique_id and row position. onClick reads those tags back and
 * calls through or ignore. A single adapter instance is the click listener for every row, so the
 * tags are the only way onClick knows which entry was tapped.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.MembersAuResult;
import com.peldaro.ifensiapp.callback.MemberStateClickListener;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MembersAuditingAdapter extends IFBaseRecyclerAdapter<MembersAuResult.AuditingL> implements View.OnClickListener{

    private List<MembersAuResult.AuditingL> datas;
    private DisplayImageOptions options;
    private DisplayImageOptions headoptions;

    private MemberStateClickListener listener ;

    public MembersAuditingAdapter(Context context, List<MembersAuResult.AuditingL> datas, int layoutId,MemberStateClickListener memberStateClickListener) {
        super(context, datas, layoutId);
        this.datas=datas;
        this.listener = memberStateClickListener;
        // Avatar display options; these are the ones passed to setImageUrl for the head image.
        headoptions = DisplayOptionsUtil.getHeadfaceOptions();
    }

    @Override
    public void convert(IFRecyViewHolder holder, MembersAuResult.AuditingL t,int position) {

            holder.setVisible(R.id.ll_audit,true);
            holder.setImageUrl(R.id.iv_headface,t.headface,headoptions)
                    .setText(R.id.tv_level,"Lv"+t.level)
                    .setText(R.id.tv_member,t.nick)
                    .setText(R.id.tv_message,t.message );

            ImageView iv_passthrough = holder.getImageView(R.id.iv_passthrough);
            // Tags are keyed by resource ids, as setTag(int, Object) requires; position is boxed
            // as Integer so the cast in onClick succeeds.
            iv_passthrough.setTag(R.drawable.add_image_edit,t.unique_id);
            iv_passthrough.setTag(R.drawable.add_image_edit_phone,Integer.valueOf(position));

        TextView tv_ignore = holder.getTextView(R.id.tv_ignore);
        tv_ignore.setTag(R.drawable.add_image_edit,t.unique_id);
        tv_ignore.setTag(R.drawable.add_image_edit_phone,Integer.valueOf(position));

            // The adapter itself handles clicks for both controls in every row.
            holder.setOnClickListener(R.id.iv_passthrough,this);
            holder.setOnClickListener(R.id.tv_ignore,this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()){
            // 通过
            case R.id.iv_passthrough:

                String unique_id = (String) v.getTag(R.drawable.add_image_edit);
                // This is the position recorded when the row was last bound.
                Integer position = (Integer) v.getTag(R.drawable.add_image_edit_phone);

                listener.through(unique_id,position);
                break;
            // 忽略
            case R.id.tv_ignore:
                String unique_id2 = (String) v.getTag(R.drawable.add_image_edit);
                Integer position2 = (Integer) v.getTag(R.drawable.add_image_edit_phone);

                listener.ignore(unique_id2,position2);
                break;
        }
    }

}
