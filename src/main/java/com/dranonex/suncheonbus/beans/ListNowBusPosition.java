/*
 * Holds one bus's current position: the stop it is at, given by stop number and name, its bus
 * number, and whether it has wheelchair-lift equipment. It is a getter/setter bean with no logic,
 * and isHandicap defaults to false.
 */
package com.dranonex.suncheonbus.beans;

public class ListNowBusPosition {
	private boolean isHandicap;		// 휠체어 승강설비 장착 유무
	private String  currStopNo;		// 정류소 고유번호
	private String  currStopName;	// 정류소
	private String  busNumber;		// 버스번호
	
	public boolean getIsHandicap() {return this.isHandicap;}
	public void setIsHandicap(boolean handicap) {this.isHandicap = handicap; }
	
	public String getCurrStopNo() {return currStopNo;}
	public void setCurrStopNo(String p_stopNo) {currStopNo = p_stopNo; }
	
	public String getCurrStopName() { return currStopName; }
	public void setCurrStopName(String p_stopName) {currStopName = p_stopName;}
	
	public String getBusNumber() { return busNumber; }
	public void setBusNumber(String p_busnumber) { busNumber = p_busnumber;}
	
}
