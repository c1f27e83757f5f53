package com.dranonex.suncheonbus.beans;

/**
 * One stop from BUSSTOP. throughBusId lists the ids of the lines through it, comma separated.
 */
public class ListBusStop {
	private String stopId;			// 정류소 번호
	private String stopName;
	private String stopNo;			// 정류소 고유번호
	private String nodeId;
	private double lat;
	private double lon;
	private String throughBusId;	// 경유 노선

	public String getStopId() { return stopId; }
	public void setStopId(String p_stopId) { stopId = p_stopId; }

	public String getStopName() { return stopName; }
	public void setStopName(String p_stopName) { stopName = p_stopName; }

	public String getStopNo() { return stopNo; }
	public void setStopNo(String p_stopNo) { stopNo = p_stopNo; }

	public void setNodeId(String p_nodeId) { nodeId = p_nodeId; }

	public double getLat() { return lat; }
	public void setLat(double p_lat) { lat = p_lat; }

	public double getLon() { return lon; }
	public void setLon(double p_lon) { lon = p_lon; }

	public String getThroughBusId() { return throughBusId; }
	public void setThroughBusId(String p_throughBusId) { throughBusId = p_throughBusId; }
}
