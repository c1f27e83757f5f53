/*
 * Static string helpers for removing tags and parentheses, upper-casing, emptiness checks and
 * numbered placeholder formatting.
 */
package com.dranonex.suncheonbus.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	
	public static String delHtmlTag(String html)
	{

        // Removes each run from '<' to the next '>' with no '<' inside, then trims, e.g.
        // "<b>12</b> " gives "12".
        Pattern p = Pattern.compile("\\<(\\/?)(\\w*+)([^<>]*)>");
        Matcher m = p.matcher(html);

        return m.replaceAll("").trim();
    }

	public static String upperCase(String str)
	{
		StringBuilder sb = new StringBuilder();
		int n = str.length();

		for(int i=0; i<n; i++)
		{
			if(Character.isLowerCase(str.charAt(i)))
				sb.append(Character.toUpperCase(str.charAt(i)));
			else
				sb.append(str.charAt(i));
		}

		return sb.toString();
	}

	public static String delBraket(String html)
	{

        // Deletes every '(' and ')' and trims, e.g. " (3)" gives "3".
        Pattern p = Pattern.compile("[()]");
        Matcher m = p.matcher(html);

        return m.replaceAll("").trim();
    }
	
	
	public static boolean isNotEmpty(String str){
	    if(str == null)
	       return false;
	    else if(str.equals(""))
	       return false;
	    // Only null and "" count as empty; " " does not.
	    return true;
	}

	public static String format(String str, Object...objects)
	{
		for (int i=0; i<objects.length; i++)
			str = str.replace("{"+i+"}", Convert.ToString(objects[i]));
		return str;
	}
}
