// Stand-in for the Umeng share SDK: an image to share, from a drawable resource or a url.
package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;

public class UMImage {

    private final Uri uri;

    public UMImage(Context context, int drawableRes) {
        this.uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + drawableRes);
    }

    public UMImage(Context context, String url) {
        this.uri = Uri.parse(url);
    }

    /** where the image is: android.resource://... or the url given */
    public Uri toUri() {
        return uri;
    }
}
