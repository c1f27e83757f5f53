/*
 * Stand-in for the two live-data servers the app reads, which can't be had here: Suncheon's bus
 * information system (BIS_URL, JSON by POST) and the public data bus API (API_URL, XML by GET).
 * It reads the lines and the order of their stops from the app's sample data script, keeps where
 * its own buses are now, and computes every reply from the request. Unknown ids get empty lists.
 * Start: java stubs/server/com/dranonex/suncheonbus/stub/BusInfoServer.java <port> [script]
 */
package com.dranonex.suncheonbus.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusInfoServer
{
    /**
     * Arrival times here come only from this fixed figure multiplied by the stops still to go. A
     * bus 3 stops before the stop gives "약 6분 후" in the JSON reply and an arrtime of 360 seconds
     * in the XML reply. The live services base their times on the buses' actual progress.
     */
    public static final int MINUTES_A_STOP = 2;

    /** A bus on the road now: its plate, its line (busId), the stop it is at (stopNo), low-floor or not. */
    public static class Bus
    {
        final String plate, busId, stopNo;
        final boolean lowFloor;

        public Bus(String plate, String busId, String stopNo, boolean lowFloor)
        {
            this.plate = plate;
            this.busId = busId;
            this.stopNo = stopNo;
            this.lowFloor = lowFloor;
        }
    }

    /** busId: {busName, term, firstTime, lastTime}. */
    private final Map<String, String[]> lines = new LinkedHashMap<>();
    /** busId: the line's stops in seq order, each {stopNo, stopName}. */
    private final Map<String, List<String[]>> routes = new HashMap<>();
    /**
     * These buses stay at their stops, since nothing here moves them over time. Positions and
     * arrivals therefore repeat on every request until a caller edits this list. On the live
     * services, buses advance along their routes.
     */
    public final List<Bus> buses = new CopyOnWriteArrayList<>(List.of(
            new Bus("전남71자1001", "100", "3001", false),
            new Bus("전남71자1002", "100", "3003", true),
            new Bus("전남71자2001", "200", "3006", true),
            new Bus("전남71자3001", "300", "3001", false)));
    private HttpServer server;

    public BusInfoServer(Path script) throws IOException
    {
        Pattern insert = Pattern.compile("INSERT INTO (\\w+) VALUES \\((.*)\\);");
        Pattern value = Pattern.compile("'([^']*)'|([-\\d.]+)");
        for (String line : Files.readAllLines(script))
        {
            Matcher m = insert.matcher(line);
            if (!m.find())
                continue;
            List<String> v = new ArrayList<>();
            for (Matcher vm = value.matcher(m.group(2)); vm.find(); )
                v.add(vm.group(1) != null ? vm.group(1) : vm.group(2));
            if (m.group(1).equals("BUSLINE"))
                lines.put(v.get(0), new String[]{v.get(1), v.get(2), v.get(4), v.get(5)});
            else if (m.group(1).equals("BUSROUTE")) // the script lists each route in seq order
                routes.computeIfAbsent(v.get(0), k -> new ArrayList<>()).add(new String[]{v.get(2), v.get(4)});
        }
    }

    public static void main(String[] args) throws IOException
    {
        BusInfoServer stub = new BusInfoServer(Paths.get(args.length > 1 ? args[1] : "src/main/assets/scbus.sql"));
        System.out.println("listening on port " + stub.start(Integer.parseInt(args[0])));
    }

    /** Starts on the port (0: a free one) and gives the port. */
    public int start(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestMethod().equals("POST")
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> p = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&"))
        {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }

        String body;
        String type = "application/json";
        if (path.equals("/internet/inq/searchBusRealLocationDetail.do"))
            body = positionsJson(p.getOrDefault("busRouteId", ""));
        else if (path.equals("/internet/inq/searchBusStopRoute.do"))
            body = arrivalsJson(p.getOrDefault("busStopId", ""));
        else if (path.equals("/internet/inq/searchTimeListDetail.do"))
            body = timetableJson(p.getOrDefault("busRouteName", ""));
        else if (path.equals("/1613000/BusLcInfoInqireService/getRouteAcctoBusLcList"))
        {
            body = positionsXml(p.getOrDefault("routeId", "").replace("SCB", ""));
            type = "application/xml";
        }
        else if (path.equals("/1613000/ArvlInfoInqireService/getSttnAcctoArvlPrearngeInfoList"))
        {
            body = arrivalsXml(p.getOrDefault("nodeId", "").replace("SCB", ""));
            type = "application/xml";
        }
        else
        {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    private List<String[]> route(String busId)
    {
        return routes.getOrDefault(busId, List.of());
    }

    private int seqOf(String busId, String stopNo)
    {
        List<String[]> stops = route(busId);
        for (int i = 0; i < stops.size(); i++)
            if (stops.get(i)[0].equals(stopNo))
                return i;
        return -1;
    }

    /** The buses now at a stop of the line. */
    private List<Bus> busesOn(String busId)
    {
        List<Bus> result = new ArrayList<>();
        for (Bus bus : buses)
            if (bus.busId.equals(busId) && seqOf(busId, bus.stopNo) >= 0)
                result.add(bus);
        return result;
    }

    /** An arrival at a stop: the line, its nearest bus still before the stop, the stops it has to go. */
    private static class Arrival
    {
        String busId;
        Bus bus;
        int stops;
    }

    private List<Arrival> arrivals(String stopNo)
    {
        List<Arrival> result = new ArrayList<>();
        for (String busId : lines.keySet())
        {
            int at = seqOf(busId, stopNo);
            Arrival a = new Arrival();
            a.busId = busId;
            for (Bus bus : buses)
            {
                int seq = seqOf(busId, bus.stopNo);
                if (at >= 0 && bus.busId.equals(busId) && seq >= 0 && seq < at && (a.bus == null || at - seq < a.stops))
                {
                    a.bus = bus;
                    a.stops = at - seq;
                }
            }
            if (a.bus != null)
                result.add(a);
        }
        return result;
    }

    private String stopName(String busId, String stopNo)
    {
        return route(busId).get(seqOf(busId, stopNo))[1];
    }

    private static String q(String text)
    {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String tag(String name, Object value)
    {
        return "<" + name + ">" + String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
    }

    private String positionsJson(String busId)
    {
        List<String> items = new ArrayList<>();
        for (Bus bus : busesOn(busId))
            items.add("{\"stop_name\":" + q(stopName(busId, bus.stopNo)) + ",\"stop_id\":" + q(bus.stopNo)
                    + ",\"plate_no\":" + q(bus.plate) + ",\"low_flag\":" + q(bus.lowFloor ? "1" : "0") + "}");
        return "{\"busRealLocList\":[" + String.join(",", items) + "]}";
    }

    private String arrivalsJson(String stopNo)
    {
        List<String> items = new ArrayList<>();
        for (Arrival a : arrivals(stopNo))
            items.add("{\"route_name\":" + q(lines.get(a.busId)[0]) + ",\"plate_no\":" + q(a.bus.plate)
                    + ",\"route_id\":" + q(a.busId) + ",\"provide_type\":" + q("약 " + a.stops * MINUTES_A_STOP + "분 후")
                    + ",\"last_stop_name\":" + q(stopName(a.busId, a.bus.stopNo)) + "}");
        return "{\"busStopRouteList\":[" + String.join(",", items) + "]}";
    }

    /** Departures every term minutes from the first to the last time, the same each way. */
    private String timetableJson(String busName)
    {
        List<String> items = new ArrayList<>();
        for (String[] line : lines.values())
        {
            if (!line[0].equals(busName))
                continue;
            LocalTime last = LocalTime.parse(line[3]);
            for (LocalTime t = LocalTime.parse(line[2]); !t.isAfter(last); t = t.plusMinutes(Integer.parseInt(line[1])))
                items.add("{\"dt_time\":" + q(t.toString()) + ",\"remark\":" + q(t.equals(last) ? "막차" : "") + "}");
        }
        String list = "[" + String.join(",", items) + "]";
        return "{\"forwardList\":" + list + ",\"backwardList\":" + list + "}";
    }

    private static String xml(StringBuilder items)
    {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><body><items>" + items + "</items></body></response>";
    }

    private String positionsXml(String busId)
    {
        StringBuilder items = new StringBuilder();
        for (Bus bus : busesOn(busId))
            items.append("<item>").append(tag("nodenm", stopName(busId, bus.stopNo))).append(tag("nodeid", "SCB" + bus.stopNo))
                    .append(tag("vehicleno", bus.plate)).append("</item>");
        return xml(items);
    }

    private String arrivalsXml(String stopNo)
    {
        StringBuilder items = new StringBuilder();
        for (Arrival a : arrivals(stopNo))
            items.append("<item>").append(tag("routeno", lines.get(a.busId)[0])).append(tag("routeid", "SCB" + a.busId))
                    .append(tag("arrtime", a.stops * MINUTES_A_STOP * 60)).append(tag("arrprevstationcnt", a.stops))
                    .append(tag("vehicletp", a.bus.lowFloor ? "저상버스" : "일반차량")).append("</item>");
        return xml(items);
    }
}
