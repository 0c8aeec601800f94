/*
 * Lists comic chapters for selection and colours each title as unread, read or current. Read
 * chapter ids are collected in an in-memory list, only while AppConfig.isSaveCartoonReadPlan is
 * on. They come from setRead and from items already marked read when bound. The chapter that
 * matches lastData on both name and article id gets the current colour, which overrides the read
 * colour. Taps are forwarded to a listener set with setOnViewItemClickListener.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.CartoonBean;
import com.peldaro.ifensiapp.common.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class CartoonMuAdapter extends IFBaseRecyclerAdapter<CartoonBean.CartoonData> {

    private OnViewItemClickListener itemClickListener;
    private final Resources resources;
    /**
     * Article ids recorded as read during this adapter's life. reSetDatas does not clear them, so
     * read marks carry over to a new data set.
     */
    private ArrayList<String> readedIds;
    private CartoonBean.CartoonData lastData;


    public CartoonMuAdapter(Context context, List<CartoonBean.CartoonData> datas, CartoonBean.CartoonData lastData) {
        super(context, datas, R.layout.item_cartoon_select);
        resources = context.getResources();
        readedIds = new ArrayList<>();
        this.lastData = lastData;
    }

    /**
     * Swaps in the given list reference rather than copying it, then redraws every row so colours
     * follow the new lastData.
     */
    public void reSetDatas( List<CartoonBean.CartoonData> datas, CartoonBean.CartoonData lastData) {
        mDatas = datas;
        this.lastData = lastData;
        notifyDataSetChanged();
    }

    public void setRead(String articleid) {
        saveReadPageId(articleid);
        notifyDataSetChanged();
    }

    private void saveReadPageId(String articleid) {
        // When the flag is off nothing is recorded, so setRead then only redraws. The indexOf
        // check keeps ids unique.
        if( AppConfig.isSaveCartoonReadPlan ) {
            if (readedIds.indexOf(articleid) < 0) {
                // 更新记录
                readedIds.add(articleid);
            }
        }
    }


    @Override
    public void convert(IFRecyViewHolder holder, final CartoonBean.CartoonData item, int pos) {
        TextView itemText = holder.getTextView(R.id.tv_index);
        String articleId = item.getArticleid();
        String itemName = item.getName();
            itemText.setText(itemName);
        // 先默认为正常未观看的
        int color = resources.getColor(R.color.TextColorBlack);
        // 在观看列表里 || 或者传入的数据记录是已读
        if (readedIds.indexOf(articleId) >= 0 || item.isRead()) {
            // 更新成已读
            color = resources.getColor(R.color.cartoon_readed);
            // Binding a row already marked read also records its id, so it stays read-coloured
            // even if a later data set reports it unread.
            saveReadPageId(articleId);
        }
        // 如果是当前页面 ，设置
        if (lastData != null && TextUtils.equals(itemName, lastData.getName()) && TextUtils.equals(articleId, lastData.getArticleid())) {
            // 更新成当前观看的颜色
            color = resources.getColor(R.color.pink_ed5b98);
        }
        itemText.setTextColor(color);
        holder.setInVisible(R.id.iv_new, item.isNew());
        holder.setOnClickListener(R.id.rl_index, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is looked up in the current mDatas when tapped, so it reflects
                    // any list swapped in later. indexOf returns the first equal element, or -1 if
                    // none.
                    itemClickListener.onItemClick(item, mDatas.indexOf(item));
                }
            }
        });
    }

    public void setOnViewItemClickListener(OnViewItemClickListener l) {
        itemClickListener = l;
    }

    public interface OnViewItemClickListener {
        void onItemClick(CartoonBean.CartoonData item, int pos);
    }
}
