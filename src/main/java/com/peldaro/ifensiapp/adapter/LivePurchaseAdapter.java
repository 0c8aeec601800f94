/*
 * Binds purchase options to list rows: a checkmark for the selected option, the price in the
 * colour given by the creator, and the option's content items as one bracketed, plus-joined HTML
 * string, gold for vip options and grey for the rest.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonLivePurchase;

import java.util.List;

public class LivePurchaseAdapter extends IFBaseAdapter<JsonLivePurchase.JsonItemPurchase>
{

    /**
     * Colour string placed as-is into the font tag around the price, for example "#ff0000".
     */
    private String color;

    public LivePurchaseAdapter(Context context, List<JsonLivePurchase.JsonItemPurchase> datas, String color)
    {
        super(context, datas, R.layout.item_live_purchase);
        this.color = color;
    }

    @Override
    public void convert(IFRecyViewHolder holder, JsonLivePurchase.JsonItemPurchase t)
    {
        // Both branches set visibility, because reused rows would otherwise keep an old checkmark.
        if (t.isSelect())
        {
            holder.setVisible(R.id.iv_bill_option, true);
        }
        else
        {
            holder.setVisible(R.id.iv_bill_option, false);
        }

        // For money 30 and color "#ff0000", this gives "<font color='#ff0000'>30元</font>" plus a
        // tab.
        String money = "<font color='" + color + "'>" + t.getMoney() + "元</font>\t";
        String endColor = "<font color='#999999'>";
        if (t.getIsvip() == 1)
        {
            endColor = "<font color='#f4c841'>";
        }

        String goods = "";
        List<String> endfix = t.getContent();
        if (endfix != null)
        {
            int size = endfix.size();
            // The font tag and "(" open at the first item and close at the last, with "+" between
            // items. For content ["a","b"] with isvip 1 this gives "<font
            // color='#f4c841'>(a+b)</font>"; one item gives "(a)", and a null or empty list leaves
            // goods empty.
            for (int i = 0; i < size; i++)
            {
                String item = endfix.get(i);

                if (i == 0)
                {
                    goods += (endColor + "(");
                }

                goods += item;

                if (i == size - 1)
                {
                    goods += ")</font>";
                }
                else
                {
                    goods += "+";
                }
            }
        }

        holder.setHtmlText(R.id.tv_money, money).setHtmlText(R.id.tv_goods, goods);
    }

}
