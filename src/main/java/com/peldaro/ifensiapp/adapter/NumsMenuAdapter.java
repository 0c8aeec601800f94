/*
 * Shows a numbered, checkable list of Roller entries and keeps memberlist in step with the check
 * boxes. convert numbers rows from position + 1 and fills avatar, nick and mobile. It then
 * restores the checked state and installs a listener that updates both the Roller and memberlist.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.Roller;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * NumsMenuAdapter:  选号器适配器
 */
public class NumsMenuAdapter extends IFBaseAdapter<Roller> {
    /**
     * Member ids of checked rows, read by callers. An id is added on each check and one copy is
     * removed on each uncheck.
     */
    public List<String> memberlist = new ArrayList<>();
    private DisplayImageOptions options = DisplayOptionsUtil.getHeadfaceOptions();

    public NumsMenuAdapter(Context context, List<Roller> roll) {
        super(context, roll, R.layout.vw_item_fans_event_joiner);
    }

    @Override
    public void convert(IFRecyViewHolder holder, final Roller t) {
        int position = holder.getPosition();
        int numb = position+1;
        //设置序号数字
        if(numb<10){
            holder.setText(R.id.tv_item_joiner_num, ""+ String.format("%1$02d", numb));
        }else {
            holder.setText(R.id.tv_item_joiner_num, Integer.toString(numb));
        }
        ((CheckBox) holder.getView(R.id.cb_item_joiner_check)).setOnCheckedChangeListener(null);
        holder.setImageUrl(R.id.riv_item_joiner_headface, t.getHeadface(), options)
                .setText(R.id.tv_item_joiner_name, t.getNick())
                .setText(R.id.tv_item_joiner_phone, t.getMobile())
                .setChecked(R.id.cb_item_joiner_check, t.isIschecked())
                .setTag(R.id.cb_item_joiner_check, t);

        CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_item_joiner_check);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The Roller is read from the box's tag rather than captured, so the listener
                // always acts on the row's current item.
                Roller t = (Roller) buttonView.getTag();
                t.setIschecked(isChecked);
                String setmemberid = t.getMemberid();
                if (isChecked) {
                    memberlist.add(setmemberid);
                } else {
                    memberlist.remove(setmemberid);
                }
            }
        });
    }
}
