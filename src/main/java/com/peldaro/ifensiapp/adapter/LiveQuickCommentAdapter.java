/*
 * Shows quick comments as a numbered list: each row gets "n." in black and the comment text in the
 * color passed in. Tapping a row posts a LiveQuickCommentMessageEvent on the default EventBus.
 * setData swaps in a new list through resetData.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.event.IFEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveQuickCommentAdapter extends IFBaseRecyclerAdapter<String>
{
    private ColorStateList color;

    public LiveQuickCommentAdapter(Context context,List<String> datas,ColorStateList color)
    {
        super(context, datas, R.layout.item_live_quick_comment);
        this.color = color;
    }

    public void setData(List<String> datas)
    {
        resetData(datas);
    }
    @Override
    public void convert(IFRecyViewHolder raHolder, final String comment, int position)
    {
        raHolder
                .setText(R.id.tv_point,(position+1) + ".")
                .setTextColorRes(R.id.tv_point,R.color.TextColorBlack)
                .setText(R.id.tv_text, TextUtils.isEmpty(comment) ? "" : comment)
                .setTextColor(R.id.tv_text,color)
        ;
        raHolder.get(R.id.rl_quick_item_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // An empty or null comment posts nothing, so a blank row is tappable but silent.
                if (!TextUtils.isEmpty(comment))
                {
                    EventBus.getDefault().post(new IFEvent.LiveQuickCommentMessageEvent(comment));
                }
            }
        });
    }
}
