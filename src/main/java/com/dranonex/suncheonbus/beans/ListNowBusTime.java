/*
 * Holds one bus line's live arrival entry for display: line identity, the nearest bus's number,
 * current stop, remaining stops and remaining time, the headway, the line type, the wheelchair
 * flag and a status message. Values are kept as strings, and Reset returns the per-bus part to its
 * initial state before it is refilled.
 */
package com.dranonex.suncheonbus.beans;

public class ListNowBusTime {	
	private String				busId;
	private String 				busName;		// 버스번호
	private String 				busNo1;			// 첫번째 버스 번호
	private String 				nowStopName1;	// 첫번째 버스 현재위치
	private String 				RemainStopCount1; // 남은 정류장 수
	private String 				remainTime1;	// 남은 시간
	private String 				busTerm;		// 배차시간
	private String               linetype;       // 노선 타입
	private boolean				handicap = false;  //휠체어 승강설비
	private String 				lineId;
	/**
	 * Starts as the placeholder status text, and Reset puts back this same text.
	 */
	private String 				message = "조회중...";
	/**
	 * Defaults to false, and Reset leaves it unchanged.
	 */
	private boolean				exception = false;

	public boolean getException()
	{
		return this.exception;
	}
	public void setException(boolean ex)
	{
		this.exception = ex;
	}
	
	
	public boolean getHandicap()
	{
		return handicap;
	}
	public void setHandicap(boolean p_isHandicap) {
		handicap = p_isHandicap;
		
	}
	public String getBusTerm() {
		return busTerm;
	}
	public void setBusTerm(String p_busTerm) {
		busTerm = p_busTerm;
	}
	public String getLinetype() {
		return linetype;
	}
	public void setLinetype(String p_lineType) {
		linetype = p_lineType;
	}
	
	public String getBusId() {
		return busId;
	}
	public void setBusId(String p_busId) {
		busId = p_busId;
	}
	 
	public String getBusName() {
		return busName;
	}
	public void setBusName(String p_busName) {
		busName = p_busName;
	}
		
	public String getBusNo1() {
		return busNo1;
	}
	public void setBusNo1(String p_busNo1) {
		busNo1 = p_busNo1;
	}
	public String getNowStopName1() {
		return nowStopName1;
	}
	public void setNowStopName1(String p_nowStopName1) {
		nowStopName1 = p_nowStopName1;
	}
	public String getRemainStopCount1() {
		return RemainStopCount1;
	}
	public void setRemainStopCount1(String p_remainStopCount1) {
		RemainStopCount1 = p_remainStopCount1;
	}
	public String getRemainTime1() {
		return remainTime1;
	}
	public void setRemainTime1(String p_remainTime1) {
		remainTime1 = p_remainTime1;
	}
	public String getMessage() {
		return this.message;
	}
	public void setMessage(String p_message) {
		message = p_message;
	}
	
	/**
	 * Clears only the first-bus fields, the wheelchair flag and the message. busId, busName,
	 * busTerm, linetype and the exception flag stay as they were, so one instance can be reused
	 * for the same line between lookups.
	 */
	public void Reset() {
		this.busNo1 = "";
		this.nowStopName1 = "";
		this.RemainStopCount1 = "";
		this.remainTime1 = "";
		this.handicap = false;
		this.message = "조회중...";
	}
	
	
}
