/*
 * Passes every text given to this TextView through CommonUtil.toDBC before the superclass stores
 * it; the setText(CharSequence) overloads also reach this override.
 */
package com.peldaro.ifensiapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.peldaro.ifensiapp.util.CommonUtil;

/**
 * 基于TextView扩展，加入检测半角字符功能
 */
public class CYTextView extends TextView {

	public CYTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CYTextView(Context context) {
		super(context);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(CommonUtil.toDBC(text), type);
	}

}
