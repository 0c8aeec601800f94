/*
 * Supplies wheel rows as centered, single-line TextViews with 16 sp dark grey text, reusing a
 * passed-in TextView when there is one. Subclasses give the count and getItemText. The base class
 * keeps an observer list created on demand, and notifyDataInvalidatedEvent tells every registered
 * wheel to rebuild.
 */
package com.peldaro.ifensiapp.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are single lines of text: subclasses give the count and each item's text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    private List<DataSetObserver> observers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** The text shown for the item at index. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indices yield null, and WheelView puts an empty row in that place.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        CharSequence text = getItemText(index);
        view.setText(text == null ? "" : text);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        view.setText("");
        return view;
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The colour is opaque (alpha FF) with red, green and blue all 0x33, a dark grey.
        view.setTextColor(0xFF333333);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created on first registration; before that, unregistering and notifying do
        // nothing.
        if (observers == null) {
            observers = new ArrayList<>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /** Tells the wheels showing this adapter that its items were replaced. */
    protected void notifyDataInvalidatedEvent() {
        if (observers != null) {
            // Looping over a copy lets an observer unregister itself inside onInvalidated without
            // a ConcurrentModificationException.
            for (DataSetObserver observer : new ArrayList<>(observers)) {
                observer.onInvalidated();
            }
        }
    }
}
