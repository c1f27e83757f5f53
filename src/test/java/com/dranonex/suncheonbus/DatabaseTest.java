/*
 * Calls the two data stores directly. The favorites store is tested for its type filter,
 * reordering, renaming and deletion. The bus data store is tested for stop, route and line
 * queries. A final test reads and writes the database version. Expected values depend on the bus
 * data the store holds, such as stop 10103 being 시청 with stop number 3003.
 */
package com.dranonex.suncheonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dranonex.suncheonbus.beans.ListBusLine;
import com.dranonex.suncheonbus.beans.ListBusRoute;
import com.dranonex.suncheonbus.beans.ListFavorite;
import com.dranonex.suncheonbus.database.DBBusInfo;
import com.dranonex.suncheonbus.database.DBFavorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a favorite whose subtitle has the form title(id), the same form the screens store for
     * stops.
     */
    private static ListFavorite favorite(int type, String title, String id)
    {
        ListFavorite item = new ListFavorite();
        item.setType(type);
        item.setTitle(title);
        item.setSubtitle(title + "(" + id + ")");
        item.setId(id);
        return item;
    }

    /**
     * Appends a semicolon after each title, so an empty list gives an empty string and the order
     * shows in a single comparison.
     */
    private static String titles(List<ListFavorite> list)
    {
        StringBuilder text = new StringBuilder();
        for (ListFavorite item : list)
            text.append(item.getTitle()).append(';');
        return text.toString();
    }

    @Test
    public void favoritesAreListedByTypeRenamedDeletedAndReordered()
    {
        DBFavorite db = new DBFavorite(Context.MODE_PRIVATE, context);
        assertTrue(db.insert_favorite(favorite(0, "시청", "10103")));
        assertTrue(db.insert_favorite(favorite(1, "1", "100")));
        assertTrue(db.insert_favorite(favorite(0, "순천역", "10101")));

        // Filter 0 returns every favorite in insertion order, filter 1 only type 1, and filter 2
        // only type 0.
        assertEquals("시청;1;순천역;", titles(db.select_favorite(0)));
        assertEquals("1;", titles(db.select_favorite(1)));
        assertEquals("시청;순천역;", titles(db.select_favorite(2)));

        // UpdateFavoriteSeq saves the given list order as the new sequence, so reversing all three
        // entries reverses the listing.
        ArrayList<ListFavorite> all = db.select_favorite(0);
        Collections.reverse(all);
        assertTrue(db.UpdateFavoriteSeq(all));
        assertEquals("순천역;1;시청;", titles(db.select_favorite(0)));

        ListFavorite first = db.select_favorite(0).get(0);
        assertTrue(db.update_favorite(first.getRowid(), "역"));
        assertTrue(db.delete_favorite(db.select_favorite(1).get(0).getRowid()));
        assertEquals("역;시청;", titles(db.select_favorite(0)));
        assertEquals("순천역(10101)", db.select_favorite(0).get(0).getSubtitle());

        // After deleteAll_favorite, even the unfiltered listing is empty.
        assertTrue(db.deleteAll_favorite());
        assertEquals(0, db.select_favorite(0).size());
    }

    @Test
    public void busDataQueries()
    {
        DBBusInfo db = new DBBusInfo(Context.MODE_PRIVATE, context);
        assertEquals("시청", db.select_busstop_stopId("10103").getStopName());
        assertEquals("3003", db.select_busstop_stopId("10103").getStopNo());
        // An unknown stop id returns null instead of throwing.
        assertNull(db.select_busstop_stopId("99999"));
        assertEquals("순천대학교", db.select_busstop_list_all().get(0).getStopName());

        ArrayList<ListBusRoute> route = db.select_busroute_busId("200");
        assertEquals(4, route.size());
        assertEquals("종합버스터미널", route.get(1).getStopName());
        assertEquals("3006", route.get(1).getStopNumber());

        assertEquals(3, db.select_busline_list("").size());
        ArrayList<ListBusLine> filtered = db.select_busline_list("6");
        assertEquals(1, filtered.size());
        assertEquals("200", filtered.get(0).getBusId());
        assertEquals(0, db.select_busline_list_matched("6").size());
        assertEquals("300", db.select_busline_list_matched("99").get(0).getBusId());
        assertEquals("순천역 - 시청 - 순천대학교", db.select_busline_busId("100").getBusRoute());
        // An unknown bus id returns null.
        assertNull(db.select_busline_busId("999"));
    }

    @Test
    public void dbVersionIsReadAndSet()
    {
        DBFavorite db = new DBFavorite(Context.MODE_PRIVATE, context);
        // The version written by update_dbVersion is what the next db_versionCheck on the same
        // store returns.
        assertEquals("20261217", db.db_versionCheck());
        db.update_dbVersion("20270101");
        assertEquals("20270101", db.db_versionCheck());
    }
}
