/*
 * Defines the Markers enum, whose one constant NORMAL carries the int 0 that getValue returns.
 */
package com.dranonex.suncheonbus;

public class StaticEnum
{
    // 지도 마커 종류
    public enum Markers
    {
        NORMAL(0);

        private final int value;

        Markers(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }
}
