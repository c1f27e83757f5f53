/*
 * Checks the string and pixel helpers under Robolectric: tag stripping (including its running
 * time), case, brackets, emptiness and placeholder formatting, then dp conversion and view offsets
 * measured at a fixed screen density.
 */
package com.dranonex.suncheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dranonex.suncheonbus.utils.PixelUtil;
import com.dranonex.suncheonbus.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import androidx.appcompat.app.AppCompatActivity;

@RunWith(RobolectricTestRunner.class)
public class UtilTest
{
    @Test
    public void stringHelpers()
    {
        // Tags are removed with no space put in their place, and the ends are trimmed. The space
        // between the two words is the one already in the input.
        assertEquals("순천역 도착", StringUtil.delHtmlTag(" <b>순천역</b> <br/>도착 "));
        // The lone '<' never closes, so nothing may be stripped. The one-second bound fails the
        // test if matching slows down badly on long unterminated input.
        String cut = "<" + "a".repeat(2000);
        long start = System.currentTimeMillis();
        assertEquals(cut, StringUtil.delHtmlTag(cut));
        assertTrue(System.currentTimeMillis() - start < 1000);
        assertEquals("SCB3001-A", StringUtil.upperCase("scb3001-a"));
        // The brackets go but their contents stay, and the outer spaces are trimmed.
        assertEquals("시청10103", StringUtil.delBraket(" 시청(10103) "));
        assertFalse(StringUtil.isNotEmpty(null));
        assertFalse(StringUtil.isNotEmpty(""));
        // Only length counts here, so text made only of spaces is not empty.
        assertTrue(StringUtil.isNotEmpty(" "));
        // Each {n} takes the argument at index n. A placeholder with no argument stays as written.
        assertEquals("1번 3분 {2}", StringUtil.format("{0}번 {1}분 {2}", 1, 3));
        // The cast passes null as one argument, not as a null array. A null argument then becomes
        // empty text.
        assertEquals("번", StringUtil.format("{0}번", (Object) null));
    }

    /**
     * xxhdpi gives a density of 3, which the expected dpToPx value below depends on.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void pixelHelpers()
    {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(4, PixelUtil.dpToPx(1.5f, res)); // 1.5 x 3 = 4.5, truncated
        assertEquals(12f, PixelUtil.dipOrDpToFloat("12dp"), 0f);
        assertEquals(12f, PixelUtil.dipOrDpToFloat("12dip"), 0f);

        // The activity is brought up so that outer hangs under a real window's decor view, giving
        // the offset helpers a parent chain to walk.
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        FrameLayout outer = new FrameLayout(activity);
        TextView inner = new TextView(activity);
        outer.addView(inner);
        activity.setContentView(outer);
        outer.layout(30, 0, 300, 300);
        inner.layout(20, 50, 100, 100);
        // 50 is inner's left of 20 plus outer's 30. The views above outer add nothing to the left
        // offset.
        assertEquals(50, PixelUtil.getRelativeLeft(inner));
        // Top is only bounded from below, because the views above outer may sit lower in the
        // window, for example under the action bar.
        assertTrue(PixelUtil.getRelativeTop(inner) >= 50);
    }
}
