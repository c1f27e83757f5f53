package com.dranonex.suncheonbus.beans;

/**
 * One bus line from BUSLINE. busRoute holds the line's path text, "A - B - C".
 */
public class ListBusLine {
	private String busId;
	private String busName;		// 노선명
	private String term;		// 배차간격
	private String linetype;	// 노선 타입
	private String firstTime;	// 첫차
	private String lastTime;	// 막차
	private String busRoute;	// 경로

	public String getBusId() { return busId; }
	public void setBusId(String p_busId) { busId = p_busId; }

	public String getBusName() { return busName; }
	public void setBusName(String p_busName) { busName = p_busName; }

	public String getTerm() { return term; }
	public void setTerm(String p_term) { term = p_term; }

	public void setLinetype(String p_linetype) { linetype = p_linetype; }

	public String getFirstTime() { return firstTime; }
	public void setFirstTime(String p_firstTime) { firstTime = p_firstTime; }

	public String getLastTime() { return lastTime; }
	public void setLastTime(String p_lastTime) { lastTime = p_lastTime; }

	public String getBusRoute() { return busRoute; }
	public void setBusRoute(String p_busRoute) { busRoute = p_busRoute; }
}
