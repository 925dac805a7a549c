/*
 * Declares a single hook through which implementers set up a header from a TypedArray.
 */
package com.bratalix.app.pull;

import android.content.res.TypedArray;

public interface IPullZoom {
	public void initHeader(TypedArray typedArray);
}
