package com.dranonex.suncheonbus;

public class AppString
{
    // 광고 매니저에 넘기는 키
    public static final String ADLIBKEY = "SUNCHEONBUS_ADLIB_KEY";
}
