/*
 * Shows a single record text view inflated from record_view and forwards its clicks to the
 * OnClickRecordListener passed to the constructor.
 */
package com.peldaro.ifensiapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;

public class RecordView  extends LinearLayout implements View.OnClickListener {
   Context   mContext;
   TextView tv_record;
   OnClickRecordListener onClickRecordListener;
    public RecordView(Context context,OnClickRecordListener onClickRecordListener) {
        super(context);
        mContext = context;
        this.onClickRecordListener= onClickRecordListener;
        LayoutInflater.from(context).inflate(R.layout.record_view, this);
        tv_record = (TextView)findViewById(R.id.tv_record);
        tv_record.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_record:
                // Called without a null check, so a RecordView built with a null listener throws
                // when tv_record is tapped.
                onClickRecordListener.onClick();
                break;
        }
    }


    /**
     * Callback with no arguments; only a tap on tv_record triggers it.
     */
    public  interface OnClickRecordListener{
        void  onClick();
    }

}
