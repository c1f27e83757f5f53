/*
 * Holds one arrival-alarm record for a bus: its number and name, the predicted arrival and
 * remaining time or stops, when the information was taken, a message, and whether the alarm has
 * fired. It is a plain getter/setter bean with no logic, and alarmFlag starts as false.
 */
package com.dranonex.suncheonbus.beans;

import java.util.Date;

public class InfoAlarm {
	private String busNumber;
	private String busName;
	private String predictionTime;		// 도착예정시간
	/**
	 * An int defaulting to 0, so an instance whose remaining seconds were never set reads as zero
	 * seconds.
	 */
	private int		remainSec;			// 남은 도착시간(초)
	private String remainTime;			// 정류소 도착배정 시간
	private String remainStop;			// 정류소 도착예정 정보
	private Date   infoTime;		    // 정보 현재 시간
	private String message;				// 예측 정보 메시지
	private boolean alarmFlag = false;	// 알람 발생 체크
	
	
	public String getBusNumber() {
		return busNumber;
	}
	public void setBusNumber(String p_busNumber) {
		busNumber = p_busNumber;
	}
	public String getBusName() {
		return busName;
	}
	public void setBusName(String p_busName) {
		busName = p_busName;
	}
	public String getPredictionTime() {
		return predictionTime;
	}
	public void setPredictionTime(String p_predictionTime) {
		predictionTime = p_predictionTime;
	}
	
	public int getRemainSec() {
		return remainSec;
	}
	public void setRemainSec(int p_remainSec) {
		remainSec = p_remainSec;
	}
	public String getRemainTime() {
		return remainTime;
	}
	public void setRemainTime(String p_remainTime) {
		remainTime = p_remainTime;
	}
	public String getRemainStop() {
		return remainStop;
	}
	public void setRemainStop(String p_remainStop) {
		remainStop = p_remainStop;
	}
	public Date getInfoTime() {
		return infoTime;
	}
	/**
	 * The Date reference is stored as given, and getInfoTime returns that same object, so changing
	 * it elsewhere changes this record too.
	 */
	public void setInfoTime(Date p_infoTime) {
		infoTime = p_infoTime;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String p_message) {
		message = p_message;
	}
	public boolean isAlarmFlag() {
		return alarmFlag;
	}
	public void setAlarmFlag(boolean p_alarmFlag) {
		alarmFlag = p_alarmFlag;
	}
		

}
