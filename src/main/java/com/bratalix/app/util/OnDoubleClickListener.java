/*
 * Separate callbacks for single clicks and double clicks, each given a message id.
 */
package com.bratalix.app.util;

import android.view.View;

public interface OnDoubleClickListener {
	public void onSingleClick(View v,String msgId);
	
	public void onDoubleClick(View v,String msgId);
}
