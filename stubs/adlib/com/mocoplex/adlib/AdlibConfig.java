/*
 * Stand-in for the Adlib ad SDK's AdlibConfig, which no registry serves. It records which view
 * class each ad platform would use; nothing is loaded from it.
 */
package com.mocoplex.adlib;

import java.util.HashMap;
import java.util.Map;

public class AdlibConfig
{
    private static final AdlibConfig instance = new AdlibConfig();
    private final Map<String, String> platforms = new HashMap<>();

    public static AdlibConfig getInstance()
    {
        return instance;
    }

    public void bindPlatform(String platform, String viewClassName)
    {
        platforms.put(platform, viewClassName);
    }
}
