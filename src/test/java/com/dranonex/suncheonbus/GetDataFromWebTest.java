/*
 * Calls the web data client directly for timetables, live bus positions on a line and arrivals at
 * a stop, with servers started by LiveData.start. Each live query runs once before and once after
 * LiveData.closeBis. The two results keep the same list shape but differ in text format and flags,
 * so the tests pin down both sources the client can read from.
 */
package com.dranonex.suncheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dranonex.suncheonbus.beans.ListNowBusPosition;
import com.dranonex.suncheonbus.beans.ListNowBusTime;
import com.dranonex.suncheonbus.utils.GetDataFromWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GetDataFromWebTest
{
    private final GetDataFromWeb web = new GetDataFromWeb();

    @Before
    public void startServer() throws Exception
    {
        LiveData.start();
    }

    @Test
    public void timetableHasBothDirectionsWithRemarks()
    {
        Map<String, List<String>> schedule = web.getSchedule("99");
        assertEquals(29, schedule.get("forward").size());
        assertEquals("07:00", schedule.get("forward").get(0));
        assertEquals("21:00 (막차)", schedule.get("backward").get(28));
        assertTrue(web.getSchedule("0").get("forward").isEmpty());
    }

    @Test
    public void positionsFallBackToThePublicApiOnANetworkError() throws Exception
    {
        // Each position entry carries stop number, stop name, plate and low-floor flag; the second
        // bus here sits at stop number 3003.
        List<ListNowBusPosition> city = web.getNowBusrouteBus("100");
        assertEquals(2, city.size());
        assertEquals("3003", city.get(1).getCurrStopNo());
        assertEquals("시청", city.get(1).getCurrStopName());
        assertEquals("전남71자1002", city.get(1).getBusNumber());
        assertTrue(city.get(1).getIsHandicap());

        LiveData.closeBis();
        // The second source lists the same buses at the same stops, but it reports that bus's
        // low-floor flag as false. An unknown line still yields an empty list.
        List<ListNowBusPosition> api = web.getNowBusrouteBus("100");
        assertEquals(2, api.size());
        assertEquals("3003", api.get(1).getCurrStopNo());
        assertEquals("전남71자1002", api.get(1).getBusNumber());
        assertFalse(api.get(1).getIsHandicap());
        assertTrue(web.getNowBusrouteBus("999").isEmpty());
    }

    @Test
    public void arrivalsFallBackToThePublicApiOnAnyError() throws Exception
    {
        // Arrivals are keyed by stop number 3003, not stop id 10103.
        List<ListNowBusTime> city = web.getNowBusArrivalInfo("3003");
        assertEquals(2, city.size());
        assertEquals("66", city.get(1).getBusName());
        assertEquals("200", city.get(1).getBusId());
        assertEquals("전남71자2001", city.get(1).getBusNo1());
        assertEquals("약 2분 후", city.get(1).getRemainTime1());
        assertEquals("종합버스터미널", city.get(1).getNowStopName1());

        LiveData.closeBis();
        // Remaining time and position come back as plain minutes and stops ahead. The bus id and
        // each line's low-floor flag are still filled in.
        List<ListNowBusTime> api = web.getNowBusArrivalInfo("3003");
        assertEquals("200", api.get(1).getBusId());
        assertEquals("2 분", api.get(1).getRemainTime1());
        assertEquals("1 정류소 전", api.get(1).getNowStopName1());
        assertTrue(api.get(1).getHandicap());
        assertFalse(api.get(0).getHandicap());
    }
}
