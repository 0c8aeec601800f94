/*
 * Wraps one integer mark, fixed at construction, carried as an event object.
 */
package com.peldaro.fansheadlines.common;

public class EventTopText {

	private int mark;

	public EventTopText(int mark) {
		this.mark = mark;
	}

	public int getMark() {
		return mark;
	}
}
