package com.dranonex.suncheonbus.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Convert
{
    private static final Pattern NUMBER = Pattern.compile("-?\\d+");

    /**
     * The first whole number in the text, e.g. "약 5" gives 5; 0 when there is none.
     */
    public static int ToInt(String text)
    {
        Matcher m = NUMBER.matcher(text == null ? "" : text);
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    public static String ToString(Object value)
    {
        return value == null ? "" : value.toString();
    }
}
