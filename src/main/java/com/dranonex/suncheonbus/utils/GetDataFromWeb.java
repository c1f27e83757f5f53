/*
 * Fetches Suncheon bus data and turns it into lists for the app: a route timetable, arrival
 * predictions for a stop, and live bus positions on a route. The schedule, arrival and position
 * methods POST form data to the BIS_URL site and read JSON from the response text. When that
 * request fails, the arrival and position methods fall back to the public API at API_URL, which
 * returns XML. Base URLs come from the Configuration singleton, while the timeout, city code and
 * service key are fixed fields used by every request, and no state survives between calls.
 */
package com.dranonex.suncheonbus.utils;

import android.util.Log;

import com.dranonex.suncheonbus.Configuration;

import com.dranonex.suncheonbus.beans.ListNowBusPosition;
import com.dranonex.suncheonbus.beans.ListNowBusTime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class GetDataFromWeb {

	/**
	 * Timeout in milliseconds for the BIS_URL requests; the API fallback requests use 30000
	 * instead.
	 */
	private final int _timeOutMillis = 10000;
	// 순천시 코드
	private final String CODE = "36030";
	// API 인증키
	private final String AUTH_KEY = "YOUR_SERVICE_KEY";

	/**
	 * Returns the text between the first '[' and the first ']', e.g. "[66] x" gives "66"; with no
	 * '[' it starts at index 0, and with no ']' substring throws.
	 */
	private String ParseBusNumber(String text)
	{
		return text.substring(text.indexOf('[') + 1, text.indexOf(']'));
	}

	/**
	 * Returns the route's timetable as two lists under the keys "forward" and "backward"; both
	 * keys are put only after both arrays parse, so on a network or JSON error the map comes back
	 * with neither key.
	 */
	public Map<String, List<String>> getSchedule(String number){

		Document document;

		// 결과값
		Map<String, List<String>> result = new HashMap<String, List<String>>();

		try {

			document = Jsoup.connect(Configuration.getInstance().GetValue("BIS_URL") + "/internet/inq/searchTimeListDetail.do")
					.data("busRouteName", number)
					.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.133 Safari/537.36")
					.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
					.ignoreContentType(true)
					.timeout(_timeOutMillis).post();

			// ignoreContentType lets Jsoup accept the JSON reply, and document.text() gives back
			// its text for JSONObject to parse.
			JSONObject obj = new JSONObject(document.text());

			JSONArray backwardArr = obj.getJSONArray("backwardList");
			JSONArray forwardArr = obj.getJSONArray("forwardList");

			List<String> forwardTimes = new ArrayList<String>();
			List<String> backwardTimes = new ArrayList<String>();
			String time;

			for (int i = 0; i < forwardArr.length(); i++)
			{
				JSONObject timeobj = forwardArr.getJSONObject(i);
				time = timeobj.getString("dt_time");
				// A non-empty remark is appended in parentheses, e.g. dt_time "06:30" with remark
				// "X" becomes "06:30 (X)"; a missing field throws and the whole timetable is lost.
				if (!timeobj.getString("remark").equals(""))
					time += " (" + timeobj.getString("remark") + ")";
				forwardTimes.add(time);
			}

			for (int i = 0; i < backwardArr.length(); i++)
			{
				JSONObject timeobj = backwardArr.getJSONObject(i);
				time = timeobj.getString("dt_time");
				if (!timeobj.getString("remark").equals(""))
					time += " (" + timeobj.getString("remark") + ")";
				backwardTimes.add(time);
			}

			result.put("forward", forwardTimes);
			result.put("backward", backwardTimes);

		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}

		return result;

	}
	/**
	 * Fallback for arrival predictions: asks the API for page 1, up to 100 rows, of the stop whose
	 * node id is "SCB" followed by the given stop id.
	 */
	public ArrayList<ListNowBusTime> getNowBusArrivalInfo2(String busStopId) throws Exception{
		Document document;

		String url = Configuration.getInstance().GetValue("API_URL") + "/1613000/ArvlInfoInqireService/getSttnAcctoArvlPrearngeInfoList"
						+ "?serviceKey=" + AUTH_KEY +
						"&cityCode=" + CODE +
						"&nodeId=SCB" + busStopId +
						"&pageNo=1" + "&numOfRows=100" +
						"&_type=xml";
		// 인증키는 로그에 남기지 않음
		Log.e("DEBUG", url.replace(AUTH_KEY, "***"));

		ArrayList<ListNowBusTime> NowbusTimeinfoList = new ArrayList<ListNowBusTime>();
		try
		{
			document = Jsoup.connect(url).parser(Parser.xmlParser()).timeout(30000).get();

			// Each item element of the XML reply becomes one ListNowBusTime.
			Elements parsing = document.select("item");

			for (Element el : parsing)
			{
				ListNowBusTime time = new ListNowBusTime();
				time.setBusName(el.select("routeno").text());
				// The "SCB" prefix is stripped so the id has the same form as the one the route
				// query methods take, since they add the prefix themselves.
				time.setBusId(el.select("routeid").text().replace("SCB", ""));
				// This source gives no plate number, so it is left empty.
				time.setBusNo1("");
				// arrtime is in seconds and integer division rounds down to whole minutes, e.g.
				// 150 gives "2 분"; a blank or non-numeric value throws, ending the loop with only
				// the items added so far.
				time.setRemainTime1(String.valueOf(Integer.parseInt(el.select("arrtime").text()) / 60) + " 분");
				time.setNowStopName1(el.select("arrprevstationcnt").text() + " 정류소 전");
				// Set only when the vehicle type text contains "저상"; otherwise the bean keeps its
				// default.
				if (el.select("vehicletp").text().contains("저상"))
					time.setHandicap(true);
				NowbusTimeinfoList.add(time);
			}
		} catch (Exception e)
		{
			Log.e("DEBUG", e.getMessage());
		    e.printStackTrace();
		}

		return NowbusTimeinfoList;
	}
	// 2차 버스 실시간 위치 파서
	public ArrayList<ListNowBusPosition> getNowBusrouteBus2(String busRouteId)
	{

		ArrayList<ListNowBusPosition> NowbusListinfoList = new ArrayList<ListNowBusPosition>();

		// Requests page 1, up to 100 rows, of live positions on the route whose id is "SCB"
		// followed by the given route id.
		String url = Configuration.getInstance().GetValue("API_URL") + "/1613000/BusLcInfoInqireService/getRouteAcctoBusLcList?"
				+ "serviceKey=" + AUTH_KEY
				+ "&pageNo=1" + "&numOfRows=100" +
				"&_type=xml" +
				"&cityCode=" + CODE +
				"&routeId=SCB" + busRouteId;

		try
		{
			Document document = Jsoup.connect(url).parser(Parser.xmlParser()).timeout(30000).get();

			Elements parsing = document.select("item");

			for (Element el : parsing)
			{
				ListNowBusPosition position = new ListNowBusPosition();
				position.setCurrStopName(el.select("nodenm").text());
				// Stop ids also lose the "SCB" prefix; this source is not read for low-floor data,
				// so the flag is always false.
				position.setCurrStopNo(el.select("nodeid").text().replace("SCB", ""));
				position.setBusNumber(el.select("vehicleno").text());
				position.setIsHandicap(false);

				NowbusListinfoList.add(position);
			}

		} catch (Exception e)
		{
			// Any failure returns the list as filled up to that point.
			e.printStackTrace();
		}
		return NowbusListinfoList;

	}
	// 실시간 버스 위치 가져오기
	public ArrayList<ListNowBusPosition> getNowBusrouteBus(String busRouteId)
	{
		Document document;
		// 실시간 버스 정보 리스트
		ArrayList<ListNowBusPosition> NowbusListinfoList = new ArrayList<ListNowBusPosition>();

		try
		{
			document = Jsoup.connect(Configuration.getInstance().GetValue("BIS_URL") + "/internet/inq/searchBusRealLocationDetail.do")
					.data("busRouteId", busRouteId)
					.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.133 Safari/537.36")
					.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
					.ignoreContentType(true)
					.timeout(_timeOutMillis).post();

			JSONObject obj = new JSONObject(document.text());
			// Each element of busRealLocList is one bus now running on the route.
			JSONArray buslocation = obj.getJSONArray("busRealLocList");

			for (int i = 0; i < buslocation.length(); i++)
			{
				JSONObject thisbuslocation = buslocation.getJSONObject(i);
				ListNowBusPosition position = new ListNowBusPosition();
				position.setCurrStopName(thisbuslocation.getString("stop_name"));
				position.setCurrStopNo(thisbuslocation.getString("stop_id"));
				position.setBusNumber(thisbuslocation.getString("plate_no"));
				// Only "1" marks a low-floor bus; any other value counts as not.
				position.setIsHandicap(thisbuslocation.getString("low_flag").equals("1"));
				NowbusListinfoList.add(position);
			}
		} catch (IOException e)
		{
			// Only a network failure switches to the API source, whose list replaces this one; a
			// JSON error keeps the entries added before it.
			NowbusListinfoList = getNowBusrouteBus2(busRouteId);
			e.printStackTrace();
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		return NowbusListinfoList;

	}

	// 실시간 버스 정보 가져오기
	public ArrayList<ListNowBusTime> getNowBusArrivalInfo(String busStopId) throws Exception {
		Document document;

		// 실시간 버스 정보 리스트
		ArrayList<ListNowBusTime> NowbusTimeinfoList = new ArrayList<ListNowBusTime>();
		try
		{
			document = Jsoup.connect(Configuration.getInstance().GetValue("BIS_URL") + "/internet/inq/searchBusStopRoute.do")
					.data("busStopId", busStopId)
					.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.133 Safari/537.36")
					.timeout(_timeOutMillis)
					.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
					.ignoreContentType(true)
					.post();

				JSONObject obj = new JSONObject(document.text());
			    JSONArray infoList = obj.getJSONArray("busStopRouteList");

			    for (int i = 0; i < infoList.length(); i++)
				{
					JSONObject thisInfoList = infoList.getJSONObject(i);
					ListNowBusTime time = new ListNowBusTime();
					time.setBusName(thisInfoList.getString("route_name"));
					time.setBusNo1(thisInfoList.getString("plate_no"));
					time.setBusId(thisInfoList.getString("route_id"));
					// provide_type and last_stop_name are shown as given, without the minute
					// conversion the API path does.
					time.setRemainTime1(thisInfoList.getString("provide_type"));
					time.setNowStopName1(thisInfoList.getString("last_stop_name"));
					NowbusTimeinfoList.add(time);
				}
		} catch (Exception e)
		{
			// Any exception, network or JSON, discards the partial list and returns the API
			// fallback result instead.
			NowbusTimeinfoList = getNowBusArrivalInfo2(busStopId);
			e.printStackTrace();
		}

		return NowbusTimeinfoList;
	}
}
