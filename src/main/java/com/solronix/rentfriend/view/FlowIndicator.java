/*
 * Indicator contract for a ViewFlow: bound to one, told of switches and scroll offsets.
 */
package com.solronix.rentfriend.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
