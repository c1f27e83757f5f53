/*
 * Stand-in for the Adlib ad SDK's AdlibManager, which no registry serves. It keeps the calls the
 * screens make and serves no ads: the ads container stays empty.
 */
package com.mocoplex.adlib;

import android.app.Activity;

public class AdlibManager
{
    public AdlibManager(String key)
    {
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
    }
}
