// Styleable attribute arrays for the app's custom views, in the index order their code reads.
package com.ixnetra.xiakeereader;

public final class Attrs {
    public static final class Styleable {
        /** 0 lines, 1 text, 2 textColor, 3 size, 4 orientation (attrs.xml declares them in this order). */
        public static final int[] ExpandTextView = R.styleable.ExpandTextView;
    }
}
