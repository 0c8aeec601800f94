package com.peldaro.ifensiapp.view.wheelview;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

	// Text measuring
	public int getMaximumLength();

	// Count of items
	public int getItemsCount();

	// Item
	public String getItem(int index);
}
