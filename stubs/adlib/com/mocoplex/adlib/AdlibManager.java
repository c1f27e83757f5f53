/*
 * Stand-in for the Adlib ad SDK's AdlibManager, which no registry serves. It keeps the calls the
 * screens make and serves no ads: the ads container stays empty.
 */
package com.mocoplex.adlib;

import android.app.Activity;

public class AdlibManager
{
    private final String key;
    private int adsContainer;

    public AdlibManager(String key)
    {
        this.key = key;
    }

    public void onCreate(Activity activity)
    {
    }

    public void onResume(Activity activity)
    {
    }

    public void onPause(Activity activity)
    {
    }

    public void onDestroy(Activity activity)
    {
    }

    public void setAdsContainer(int layoutId)
    {
        this.adsContainer = layoutId;
    }
}
