/*
 * A Button subclass with no behaviour of its own, built with attributes as when inflated from a
 * layout.
 */
package com.dranonex.suncheonbus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonFloat extends Button
{
    public ButtonFloat(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
