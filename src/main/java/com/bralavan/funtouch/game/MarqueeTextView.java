/*
 * A single-line text view whose overflowing text scrolls sideways without end, started and stopped
 * by setScrolling.
 */
package com.bralavan.funtouch.game;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** One line of text that scrolls sideways while scrolling is on (the drawer's alerts). */
public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever; a marquee moves only while the view is selected, which
        // is what setScrolling toggles.
        setMarqueeRepeatLimit(-1);
    }

    public void setText(String text) {
        super.setText(text);
    }

    public void setScrolling(boolean scrolling) {
        setSelected(scrolling);
    }
}
