/*
 * Minimal adapter for search results, where each item_text row shows only the item's starname.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonSearchList;

import java.util.List;

public class TextAdapter extends IFBaseAdapter<JsonSearchList.Data> {

    public TextAdapter(Context context, List<JsonSearchList.Data> listItems) {
        super(context, listItems, R.layout.item_text);
    }

    @Override
    public void convert(IFRecyViewHolder holder, JsonSearchList.Data items) {
        holder.setText(R.id.tv, items.starname);
    }
}
