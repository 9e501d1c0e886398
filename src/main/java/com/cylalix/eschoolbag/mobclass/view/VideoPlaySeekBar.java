/*
 * A SeekBar whose thumb drawable gets square bounds of ViewUtil.x(context, 52) per side when the
 * bar is constructed.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class VideoPlaySeekBar extends SeekBar {
    private Drawable thumb;


    public VideoPlaySeekBar(Context context) {
        this(context, null);
    }

    public VideoPlaySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoPlaySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The thumb comes from the style the superclass constructor applied and must be present
        // for setBounds to succeed.
        thumb = getThumb();
        ViewUtil.screen_w(getContext());
        int thumbSize = ViewUtil.x(getContext(), 52);
        thumb.setBounds(0, 0, thumbSize, thumbSize);
    }
}
