/*
 * Base activity that loads the default SharedPreferences in onCreate and gives subclasses font
 * settings read from them. getTypeFont returns the system default unless the font preference holds
 * something other than "default", in which case it loads a bundled asset font. Both getters return
 * their defaults while preferences is still null, that is, before onCreate has run.
 */
package com.dranonex.suncheonbus.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity
{
    protected SharedPreferences preferences = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    protected Typeface getTypeFont()
    {
        Typeface typeface;

        typeface = Typeface.DEFAULT;

        if (preferences != null)
        {
            String data = getConfigFont();
            if (!data.equals("default"))
            {
                // Any value other than "default" selects this same asset, so the exact stored
                // value makes no further difference.
                typeface = Typeface.createFromAsset(getAssets(), "fonts/daum.ttf");
            }
        }

        return typeface;
    }

    protected String getConfigFontSize()
    {
        String key = "font_size";
        String size = "big";
        if (preferences != null)
        {
            // "big" is used both when preferences is missing and when the key has never been
            // stored.
            size = preferences.getString(key, "big");
        }

        return size;
    }

    protected String getConfigFont()
    {
        String key = "font";
        String font = "default";
        if (preferences != null)
        {
            font = preferences.getString(key, "default");
        }

        return font;
    }

}
