/*
 * Reads and edits the FAVORITE table in customer_info.sqlite using the connection from FavoriteDB.
 * Each method opens its own connection into _db and closes it in finally. The write methods return
 * false when an exception is caught and true otherwise. Display order comes from seq:
 * insert_favorite gives a fixed 100, and UpdateFavoriteSeq renumbers entries 1..n in list order.
 */
package com.dranonex.suncheonbus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dranonex.suncheonbus.beans.ListFavorite;

import java.util.ArrayList;

public class DBFavorite extends FavoriteDB {
	/**
	 * This private field hides FavoriteDB's protected _db, so the methods here and the inherited
	 * version methods each use their own field.
	 */
	private SQLiteDatabase _db = null;
	
	public DBFavorite(int mMode, Context mContext) 
    {    
		super(mMode, mContext);  
		
	 }
	
	/**
	 * 즐겨찾기 조회
	 * @param type : 0 전체조회, 1 : type > 0 항목, 2 : type = 0 항목
	 * @return 즐겨찾기 조회 결과
	 */
	public ArrayList<ListFavorite> select_favorite(int type)
    {
		_db = getConnection();
    	
		ArrayList<ListFavorite> list=new ArrayList<ListFavorite>();
		Cursor favoriteList = null;
    			
    	try {
    		// Only 0, 1 and 2 run a query. Any other type leaves the cursor null, moveToNext then
    		// throws, the exception is caught, and an empty list is returned.
    		if (type == 0)
    		{
    			String sql = "SELECT rowid,type,title,subtitle,id,seq FROM FAVORITE ORDER BY seq asc";
    			favoriteList = _db.rawQuery(sql, null);
    		}    			
    		if (type == 1)
    		{
    			String sql = "SELECT rowid,type,title,subtitle,id,seq FROM FAVORITE WHERE type > 0 ORDER BY seq asc";
    			favoriteList = _db.rawQuery(sql, null);
    		}
    		if (type == 2)
    		{
    			String sql = "SELECT rowid,type,title,subtitle,id,seq FROM FAVORITE WHERE type = 0 ORDER BY seq asc";
    			favoriteList = _db.rawQuery(sql, null);
    		}
		
			if (favoriteList.moveToNext()) {
				ListFavorite ltFavorite;		
				do
				{
					ltFavorite = new ListFavorite();
					// Index 0 is SQLite's implicit rowid, which the update and delete methods use
					// as the key.
					ltFavorite.setRowid(favoriteList.getInt(0));
					ltFavorite.setType(favoriteList.getInt(1));
					ltFavorite.setTitle(favoriteList.getString(2));
					ltFavorite.setSubtitle(favoriteList.getString(3));					
					ltFavorite.setId(favoriteList.getString(4));
					ltFavorite.setSeq(favoriteList.getInt(5));
					
					list.add(ltFavorite);					
				}while (favoriteList.moveToNext());
	        	        
	        }	
		
			
		} catch (Exception e2) {
			e2.printStackTrace();		
		} finally 
		{
			if (favoriteList != null)
				favoriteList.close();
			
			if (_db.isOpen())
				_db.close();
		} 	
	
		return list;
    }
	
	/**
	 * 즐겨찾기 저장 
	 * @param ltFavorite 즐겨찾기 저장 Bean
	 * @return 저장 실패시 false
	 */
	public boolean insert_favorite(ListFavorite ltFavorite)
	{
		_db = getConnection();
		
		try {
			String sql = "INSERT INTO FAVORITE ([FIELD]) VALUES ([VALUE])";
			sql = sql.replace("[FIELD]", "type, title, subtitle, id, seq");
			// seq is fixed at 100, so after renumbering entries to 1, 2 and 3, a new favorite
			// sorts fourth, as long as fewer than 100 entries exist.
			sql = sql.replace("[VALUE]", "?, ?, ?, ?, 100");
			
			// The four bound values fill the four placeholders in type, title, subtitle, id order.
			_db.execSQL(sql, new Object[] { ltFavorite.getType(), ltFavorite.getTitle(), ltFavorite.getSubtitle(), ltFavorite.getId() });
			
		} catch (Exception e) {
		
			e.printStackTrace();
			return false;
		} finally
		{
			_db.close();
		}
		
		return true;
	}
	
	public boolean update_favorite(int rowId, String c_title)
	{
		_db = getConnection();
		
		try {
			String sql = "UPDATE FAVORITE SET title = ? WHERE rowid = [ID]";
			// The row id is spliced in as decimal text, for example 7 becomes "rowid = 7". Only
			// the title is bound as an argument.
			sql = sql.replace("[ID]", Integer.toString(rowId));
			
			_db.execSQL(sql, new Object[] { c_title });
			
		} catch (Exception e) {
		
			e.printStackTrace();
			return false;
		} finally
		{
			_db.close();
		}
		
		return true;
	}
	
	public boolean delete_favorite(int rowId)
	{
		_db = getConnection();
		
		try {
			// A row id that matches nothing deletes nothing and still returns true, because
			// execSQL reports no row count.
			String sql = "DELETE FROM FAVORITE WHERE rowid=" + rowId;
			_db.execSQL(sql);
			
		} catch (Exception e) {
					e.printStackTrace();
			return false;
		} finally
		{
			_db.close();
		}
		
		return true;
	}
	
	
	public boolean deleteAll_favorite()
	{
		_db = getConnection();
		
		try {
			String sql = "DELETE FROM FAVORITE";
			// Removes every favorite in one statement.
			_db.execSQL(sql);
			
		} catch (Exception e) {		
			e.printStackTrace();
			return false;
		} finally
		{
			_db.close();
		}
		
		return true;
	}
	
	/***
	 * 즐겨찾기 변경 순서 업데이트
	 * @param favoriteList 리스트형태로 즐겨찾기 테이블의 rowid 값 전달
	 * @return 업데이트 실패시 false;
	 */
	public boolean UpdateFavoriteSeq(ArrayList<ListFavorite> favoriteList)
	{
		_db = getConnection();
		
		try
		{
			_db.beginTransaction();

			// i is incremented before use, so the first list element gets seq 1: three items get
			// 1, 2 and 3. An empty list runs no updates, commits, and returns true.
			int i = 0;
			for (ListFavorite ltTaskFavorite : favoriteList)
			{
				i = i + 1;
				
				String sql = "UPDATE FAVORITE SET seq=" + i + " WHERE rowid = " + ltTaskFavorite.getRowid();
				
				_db.execSQL(sql);		
			}

			_db.setTransactionSuccessful();

		}
		catch (Exception e2) {
			
			e2.printStackTrace();
			// The finally block still runs after this return, ending the transaction and closing
			// the handle.
			return false;
		}
		finally
		{
			// Ended here, so that a failed update rolls the renumbering back before the close.
			if (_db.inTransaction())
				_db.endTransaction();
			if (_db.isOpen())
				_db.close();
		}			
		
		
		return true;
	}
	

}
