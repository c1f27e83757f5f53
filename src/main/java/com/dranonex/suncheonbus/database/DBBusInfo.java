/*
 * Reads bus stops, bus routes and bus lines from scbus.sqlite into bean objects. Each query method
 * opens a connection into the db field, keeps its cursor in rs, copies columns by position into
 * beans and calls destroy in finally, which closes both. Exceptions are printed and swallowed, so
 * single-row lookups return null and list lookups return the rows gathered before the failure.
 * Because the handles live in shared fields, each instance should run only one query at a time.
 */
package com.dranonex.suncheonbus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dranonex.suncheonbus.beans.ListBusLine;
import com.dranonex.suncheonbus.beans.ListBusRoute;
import com.dranonex.suncheonbus.beans.ListBusStop;

import java.util.ArrayList;

public class DBBusInfo {
	private Context context;
	private int mode;
	private SQLiteDatabase db = null;
	private Cursor rs = null;	
	
	/**
	 * The mode is passed unchanged to openOrCreateDatabase on every connection, so it takes
	 * Android Context mode flags.
	 */
	public DBBusInfo(int mMode, Context mContext) {          
    	this.context = mContext;
    	this.mode = mMode;
     }
	
    /**
     * Each call opens a new handle. Android's openOrCreateDatabase creates the file when it does
     * not exist.
     */
    public SQLiteDatabase getConnection() {
		return context.openOrCreateDatabase("scbus.sqlite", mode, null);
    }
    
    /**
     * Uses only the first matching row. Returns null when no stop has this id or when the query
     * fails.
     */
    public ListBusStop select_busstop_stopId(String p_stopId)
    {
    	db = getConnection();	
    	ListBusStop ltBusStop = null;

    	try {
			   	String sql = "SELECT stopId, stopName, stopNo, nodeId, lat, lon, throughBusId FROM BUSSTOP WHERE stopId=?";
				rs = db.rawQuery(sql, new String[] { p_stopId });
		
				// Column indexes follow the SELECT order, from 0 for stopId through 6 for
				// throughBusId. Changing the SELECT list means renumbering these reads.
				if (rs.moveToNext()) {	   
					ltBusStop = new ListBusStop();
					ltBusStop.setStopId(rs.getString(0));
					ltBusStop.setStopName(rs.getString(1));
					ltBusStop.setStopNo(rs.getString(2));
					ltBusStop.setNodeId(rs.getString(3));
					ltBusStop.setLat(rs.getDouble(4));
					ltBusStop.setLon(rs.getDouble(5));
					ltBusStop.setThroughBusId(rs.getString(6));
		        }	
		
				
		} catch (Exception e2) {
			e2.printStackTrace();		
		} finally 
		{
			destroy();
		}  
	
		return ltBusStop;
    }
    /**
     * Returns every stop sorted by name, or an empty list when the table has no rows.
     */
    public ArrayList<ListBusStop> select_busstop_list_all()
    {
    	db = getConnection();	
    	ListBusStop ltBusStop;
    	
    	ArrayList<ListBusStop> list=new ArrayList<ListBusStop>();
    	
    	try {
			   	String sql = "SELECT stopId, stopName, stopNo, nodeId, lat, lon, throughBusId FROM BUSSTOP ORDER BY stopName ASC";
			   	 				
				rs = db.rawQuery(sql, null);
		
				// The first moveToNext checks that there is at least one row, and the do-while
				// then reads each row exactly once.
				if (rs.moveToNext()) {
					do
					{
						ltBusStop = new ListBusStop();
						ltBusStop.setStopId(rs.getString(0));
						ltBusStop.setStopName(rs.getString(1));
						ltBusStop.setStopNo(rs.getString(2));
						ltBusStop.setNodeId(rs.getString(3));
						ltBusStop.setLat(rs.getDouble(4));
						ltBusStop.setLon(rs.getDouble(5));
						ltBusStop.setThroughBusId(rs.getString(6));
						
						list.add(ltBusStop);						
					}while (rs.moveToNext());
					
		        }	        
		
				
		} catch (Exception e2) {
			e2.printStackTrace();		
		} finally 
		{
			destroy();
		}  	
		return list;
    }
    
    // 버스 아이디로 버스 경로 리스트를 조회
    public ArrayList<ListBusRoute> select_busroute_busId(String busId)
    {
    	db = getConnection();
    	
    	ListBusRoute ltBusRoute;
    	
    	ArrayList<ListBusRoute> list=new ArrayList<ListBusRoute>();
    	
    	try {
			   	// Ordering by seq makes the list follow the route's stop sequence. Here lat and
			   	// lon are at indexes 3 and 4, not their positions in the BUSSTOP query.
			   	String sql = "SELECT stopNo, stopId, stopName, lat, lon FROM BUSROUTE where busId = ? ORDER BY seq ASC";	    	 				
				rs = db.rawQuery(sql, new String[] { busId });
		
				if (rs.moveToNext()) {	     
					do
					{
						ltBusRoute = new ListBusRoute();
						
						ltBusRoute.setStopNumber(rs.getString(0));
						ltBusRoute.setStopId(rs.getString(1));
						ltBusRoute.setStopName(rs.getString(2));
						ltBusRoute.setLat(rs.getDouble(3));
						ltBusRoute.setLon(rs.getDouble(4));
						
						list.add(ltBusRoute);	
						
					}while (rs.moveToNext());
		        }	
		
				
		} catch (Exception e2) {
			e2.printStackTrace();		
		} finally 
		{
			destroy();
		}
    	
    	return list;
    }
    
	// 필터링 된 버스 노선 리스트 조회
    public ArrayList<ListBusLine> select_busline_list(String strFilter)
    {
    	db = getConnection();
    	
    	ListBusLine ltBusLine;
    	
    	ArrayList<ListBusLine> list=new ArrayList<ListBusLine>();
    	
    	try {
    		
    		// An empty filter lists all lines. Otherwise the filter is wrapped in % for LIKE, so
    		// "10" matches "100" and "210". A null filter throws at equals, which is caught, and
    		// an empty list is returned.
    		if (strFilter.equals(""))
    			rs = db.rawQuery("SELECT busId, busName, term, linetype, firstTime, lastTime, path FROM BUSLINE ORDER BY busName ASC", null);
    		else
    			rs = db.rawQuery("SELECT busId, busName, term, linetype, firstTime, lastTime, path FROM BUSLINE where busName like ? ORDER BY busName ASC", new String[] { "%" + strFilter + "%" });
			
				if (rs.moveToNext()) {	                
					do
					{
						ltBusLine = new ListBusLine();
						
						ltBusLine.setBusId(rs.getString(0));
						ltBusLine.setBusName(rs.getString(1));
						ltBusLine.setTerm(rs.getString(2));
						ltBusLine.setLinetype(rs.getString(3));
						ltBusLine.setFirstTime(rs.getString(4));
						ltBusLine.setLastTime(rs.getString(5));
						// The path column is stored through setBusRoute.
						ltBusLine.setBusRoute(rs.getString(6));
																		
						list.add(ltBusLine);	
						
					}while (rs.moveToNext());
		        }	
		
				
		} catch (Exception e2) {
			e2.printStackTrace();		
		} finally 
		{
			destroy();
		}

    	return list;
    }
    
    // 버스 노선 조회(완전 매치로 리턴하는 메서드)
    public ArrayList<ListBusLine> select_busline_list_matched(String strFilter)
    {
    	db = getConnection();	   
    	ListBusLine ltBusLine;
    	ArrayList<ListBusLine> list=new ArrayList<ListBusLine>();
    	
    	try {
			// Uses exact equality on busName, unlike the LIKE search above. A list is returned
			// because more than one row can share a name.
			rs = db.rawQuery("SELECT busId, busName, term, linetype, firstTime, lastTime, path FROM BUSLINE where busName = ? ORDER BY busName ASC", new String[] { strFilter });
			
				if (rs.moveToNext()) {	                
					do
					{
						ltBusLine = new ListBusLine();
						
						ltBusLine.setBusId(rs.getString(0));
						ltBusLine.setBusName(rs.getString(1));
						ltBusLine.setTerm(rs.getString(2));
						ltBusLine.setLinetype(rs.getString(3));
						ltBusLine.setFirstTime(rs.getString(4));
						ltBusLine.setLastTime(rs.getString(5));
						ltBusLine.setBusRoute(rs.getString(6));
																		
						list.add(ltBusLine);	
						
					}while (rs.moveToNext());
		        }	
		
				
		} catch (Exception e2) {
			
			e2.printStackTrace();		
		} finally 
		{
			destroy();
		}
		
	
		return list;
    }
    
    /**
     * Returns the first line with this busId, or null when there is none or the query fails.
     */
    public ListBusLine select_busline_busId(String busId)
    {
    	db = getConnection();   	
    	ListBusLine ltBusLine = null;  	
    	
    	try {
    		rs = db.rawQuery("SELECT busId, busName, term, linetype, firstTime, lastTime, path FROM BUSLINE where busId = ?", new String[] { busId });
			
				if (rs.moveToNext()) {	                
					ltBusLine = new ListBusLine();
					
					ltBusLine.setBusId(rs.getString(0));
					ltBusLine.setBusName(rs.getString(1));
					ltBusLine.setTerm(rs.getString(2));
					ltBusLine.setLinetype(rs.getString(3));
					ltBusLine.setFirstTime(rs.getString(4));
					ltBusLine.setLastTime(rs.getString(5));
					ltBusLine.setBusRoute(rs.getString(6));
				}	
		
				
		} catch (Exception e2) {
			
			e2.printStackTrace();		
		} finally 
		{
			destroy();
		}
		
	
		return ltBusLine;
    }

    /**
     * Closes the cursor before the database. The fields keep their references after closing, and
     * the next query method overwrites them.
     */
    public void destroy() {
    	try {
			if (rs != null)
				rs.close();
			
			if (db != null)
				db.close();
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}  		
}
