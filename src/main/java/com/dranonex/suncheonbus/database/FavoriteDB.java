/*
 * Opens connections to customer_info.sqlite with the stored mode and keeps a version string in its
 * info table. Subclasses such as DBFavorite inherit getConnection. Each version method opens a
 * connection and closes it in finally.
 */
package com.dranonex.suncheonbus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public  class FavoriteDB {
	
	protected Context _Context;
	protected int _Mode;
	protected SQLiteDatabase _db = null;
	
	public FavoriteDB(int mMode, Context mContext) {          
    	this._Context = mContext;
    	this._Mode = mMode;
     }
	
	public SQLiteDatabase getConnection() {
		return _Context.openOrCreateDatabase("customer_info.sqlite", _Mode, null);
    }
	
	/**
	 * Keeps column 0 of the last row read from info. Returns the empty string when the table has
	 * no rows or the query throws.
	 */
	public String db_versionCheck()
    {
		String dbVersion = "";
		Cursor info = null;
		
		_db = getConnection();
    	
    		try {
			   	String sql = "SELECT * FROM info";
				info = _db.rawQuery(sql, null);
		
				if (info.moveToNext()) {	                
					do
					{
						dbVersion = info.getString(0);
						
					}while (info.moveToNext());
		        }	
		
				
			} catch (Exception e2) {
				e2.printStackTrace();		
				return dbVersion;
			} finally 
			{
				if (info != null)
					info.close();
				
				if (_db.isOpen())
					_db.close();
			}  
				
		return dbVersion;
	}
    
    public void update_dbVersion(String version)
    {
    	_db = getConnection();
    	
    	try {
		   	// There is no WHERE clause, so every row in INFO gets the version. Failures are only
		   	// printed, and the caller cannot tell that the update did not happen.
		   	String sql = "UPDATE INFO SET dbVersion=?;";
		   	
		   	_db.execSQL(sql, new Object[] { version });
			

		} catch (Exception e) {
			e.printStackTrace();				
		} finally {
			_db.close();
		}
    }
    
 
}
