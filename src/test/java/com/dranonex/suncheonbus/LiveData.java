package com.dranonex.suncheonbus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dranonex.suncheonbus.stub.BusInfoServer;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/**
 * Test helpers: the live-data stand-in on a free port, waiting for background loads, and the text
 * a view shows.
 */
public class LiveData
{
    private static BusInfoServer server;

    /** A fresh stand-in, its buses where they start, with BIS_URL and API_URL pointed at it. */
    public static BusInfoServer start() throws Exception
    {
        if (server != null)
            server.stop();
        server = new BusInfoServer(Paths.get("src/main/assets/scbus.sql"));
        String url = "http://127.0.0.1:" + server.start(0);
        System.setProperty("BIS_URL", url);
        System.setProperty("API_URL", url);
        return server;
    }

    /** Points BIS_URL at a closed port, so that the city server can't be reached. */
    public static void closeBis() throws Exception
    {
        try (ServerSocket socket = new ServerSocket(0))
        {
            System.setProperty("BIS_URL", "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static String text(View parent, int id)
    {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
