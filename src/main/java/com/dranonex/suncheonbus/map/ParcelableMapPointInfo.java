package com.dranonex.suncheonbus.map;

import java.io.Serializable;

/**
 * One point handed to the map screen in the "point_data" extra.
 */
public class ParcelableMapPointInfo implements Serializable
{
    public String id;
    public String name;
    public String direction;
    public double lat;
    public double lon;
    public int marker;
}
