package com.dranonex.suncheonbus;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings shipped in configuration.properties beside this class. A JVM system property of the
 * same name takes precedence; an unknown key gives null.
 */
public class Configuration
{
    private static Configuration instance;
    private final Properties values = new Properties();

    private Configuration()
    {
        try (InputStream in = Configuration.class.getResourceAsStream("configuration.properties"))
        {
            if (in != null)
                values.load(in);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static synchronized Configuration getInstance()
    {
        if (instance == null)
            instance = new Configuration();
        return instance;
    }

    public String GetValue(String key)
    {
        return System.getProperty(key, values.getProperty(key));
    }
}
