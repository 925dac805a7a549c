/*
 * Holds a URL together with the start and end offsets of its text.
 */
package com.bratalix.app.util;

class LinkSpec {
    String url;
    int    start;
    int    end;
}
