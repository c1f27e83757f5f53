/*
 * Stand-in for the Adlib ad SDK's AdlibConfig, which no registry serves. It takes the ad
 * platforms' bindings and loads nothing.
 */
package com.mocoplex.adlib;

public class AdlibConfig
{
    private static final AdlibConfig instance = new AdlibConfig();

    public static AdlibConfig getInstance()
    {
        return instance;
    }

    public void bindPlatform(String platform, String viewClassName)
    {
    }
}
