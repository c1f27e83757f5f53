/*
 * A Button subclass adding nothing, built with attributes as when a layout is inflated.
 */
package com.dranonex.suncheonbus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonRectangle extends Button
{
    public ButtonRectangle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
