/*
 * Keeps a fixed, ordered table from twenty text keys to drawables, and turns text containing those
 * keys into a Spannable with images laid over them. The keys are public constants, so message text
 * and the emoticon panel share the same strings.
 */
package com.bratalix.app.easemob.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.bratalix.app.home.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情: 文字键 (如 "[):]") 和表情图片的对应表。表情面板按字段名 ee_1 … ee_N 反射取键。
 */
public class SmileUtils {
    public static final String ee_1 = "[):]";
    public static final String ee_2 = "[:D]";
    public static final String ee_3 = "[;)]";
    public static final String ee_4 = "[:O]";
    public static final String ee_5 = "[:P]";
    public static final String ee_6 = "[8)]";
    public static final String ee_7 = "[:@]";
    public static final String ee_8 = "[:S]";
    public static final String ee_9 = "[:$]";
    public static final String ee_10 = "[:(]";
    public static final String ee_11 = "[:'(]";
    public static final String ee_12 = "[:|]";
    public static final String ee_13 = "[O:)]";
    public static final String ee_14 = "[:*]";
    public static final String ee_15 = "[^_^]";
    public static final String ee_16 = "[-_-]";
    public static final String ee_17 = "[>_<]";
    public static final String ee_18 = "[T_T]";
    public static final String ee_19 = "[=_=]";
    public static final String ee_20 = "[<3]";

    /**
     * One shared factory, reused for every call.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /** 键 → 图片 */
    public static final Map<String, Integer> emoticons = new LinkedHashMap<String, Integer>();

    static {
        // A LinkedHashMap keeps this insertion order, ee_1 to ee_20, which is the order
        // getSmiledText tries the keys in.
        emoticons.put(ee_1, R.drawable.ee_1);
        emoticons.put(ee_2, R.drawable.ee_2);
        emoticons.put(ee_3, R.drawable.ee_3);
        emoticons.put(ee_4, R.drawable.ee_4);
        emoticons.put(ee_5, R.drawable.ee_5);
        emoticons.put(ee_6, R.drawable.ee_6);
        emoticons.put(ee_7, R.drawable.ee_7);
        emoticons.put(ee_8, R.drawable.ee_8);
        emoticons.put(ee_9, R.drawable.ee_9);
        emoticons.put(ee_10, R.drawable.ee_10);
        emoticons.put(ee_11, R.drawable.ee_11);
        emoticons.put(ee_12, R.drawable.ee_12);
        emoticons.put(ee_13, R.drawable.ee_13);
        emoticons.put(ee_14, R.drawable.ee_14);
        emoticons.put(ee_15, R.drawable.ee_15);
        emoticons.put(ee_16, R.drawable.ee_16);
        emoticons.put(ee_17, R.drawable.ee_17);
        emoticons.put(ee_18, R.drawable.ee_18);
        emoticons.put(ee_19, R.drawable.ee_19);
        emoticons.put(ee_20, R.drawable.ee_20);
    }

    /**
     * 把文字里的表情键换成图片 (ImageSpan 盖在键上, 文字长度不变)
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        String s = text.toString();
        // Each key is searched in turn over the whole text. A match that an earlier span already
        // covers is left alone, so where two matches overlap the key that comes earlier in the
        // table wins.
        for (Map.Entry<String, Integer> entry : emoticons.entrySet()) {
            String key = entry.getKey();
            // Searching resumes after the end of each match, so matches of one key don't overlap;
            // for example, "hi [:D][:D]" gives spans over 3–7 and 7–11.
            for (int i = s.indexOf(key); i >= 0; i = s.indexOf(key, i + key.length())) {
                // getSpans also counts ImageSpans that were already in the input text.
                if (spannable.getSpans(i, i + key.length(), ImageSpan.class).length == 0) {
                    spannable.setSpan(new ImageSpan(context, entry.getValue()),
                            i, i + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    /** key 是不是一个表情键 */
    public static boolean containsKey(String key) {
        // Only an exact key matches; a string that merely contains a key returns false.
        return emoticons.containsKey(key);
    }
}
