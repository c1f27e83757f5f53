/*
 * Holds one stop on a line's route with its coordinates and identifiers. Through isNow and
 * busNumber, it records whether a bus is at that stop now and which one.
 */
package com.dranonex.suncheonbus.beans;

/**
 * One stop of a line's route, and whether a bus is there now.
 */
public class ListBusRoute {
	/**
	 * stopNumber and stopId are two separate identifiers of the stop; ListBusStop keeps the same
	 * pair as stopNo and stopId.
	 */
	private String  stopNumber;		// 정류소 고유번호
	private String  stopId;			// 정류소 번호
	private String  stopName;
	private double  lat;
	private double  lon;
	private int     isNow;			// 1: 버스가 있는 정류장
	private String  busNumber;		// 버스번호
	private boolean isHandicap;		// 저상버스

	public String getStopNumber() { return stopNumber; }
	public void setStopNumber(String p_stopNumber) { stopNumber = p_stopNumber; }

	public String getStopId() { return stopId; }
	public void setStopId(String p_stopId) { stopId = p_stopId; }

	public String getStopName() { return stopName; }
	public void setStopName(String p_stopName) { stopName = p_stopName; }

	public double getLat() { return lat; }
	public void setLat(double p_lat) { lat = p_lat; }

	public double getLon() { return lon; }
	public void setLon(double p_lon) { lon = p_lon; }

	public int getIsNow() { return isNow; }
	public void setIsNow(int p_isNow) { isNow = p_isNow; }

	public String getBusNumber() { return busNumber; }
	public void setBusNumber(String p_busNumber) { busNumber = p_busNumber; }

	public void setIsHandicap(boolean p_isHandicap) { isHandicap = p_isHandicap; }
}
