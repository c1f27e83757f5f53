package com.dranonex.suncheonbus;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Installs scbus.sqlite and customer_info.sqlite from their scripts in assets the first time the
 * app starts, so that every screen finds them.
 */
public class BusApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        installDatabase("scbus");
        installDatabase("customer_info");
    }

    private void installDatabase(String name)
    {
        if (getDatabasePath(name + ".sqlite").exists())
            return;

        SQLiteDatabase db = openOrCreateDatabase(name + ".sqlite", MODE_PRIVATE, null);
        try (InputStream in = getAssets().open(name + ".sql"))
        {
            Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";\\s*\n");
            db.beginTransaction();
            while (statements.hasNext())
            {
                db.execSQL(statements.next());
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        catch (Exception e)
        {
            // A half-made database is dropped, so the next start tries again.
            e.printStackTrace();
            db.close();
            deleteDatabase(name + ".sqlite");
        }
    }
}
