/*
 * SQLiteOpenHelper on the name that the static setOptions stores, at fixed version 1 with empty
 * onCreate and onUpgrade, so it opens the file DBManager copied in and creates or migrates no
 * tables. getUpdateDate reads the UpdateDateTime table that MasterWSHelper.getMaster writes.
 */
package sanvio.libs.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

import sanvio.libs.dbclass.clsUpdateDateTime;

/**
 * Opens the database that DBManager installs from the raw resource named by setOptions.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
	static String DB_NAME;
	static int RAW_ID;

	public static void setOptions(String pDbName, int pRawResId)
	{
		DB_NAME = pDbName;
		RAW_ID = pRawResId;
	}

	public DatabaseHelper(Context p)
	{
		// DB_NAME is static and shared by every helper in the process, so setOptions must run
		// first.
		super(p, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * Fills each key's update time from the UpdateDateTime table, "" where none is stored.
	 */
	public void getUpdateDate(HashMap<String, clsUpdateDateTime> ocolUpdateDateTime)
	{
		SQLiteDatabase db = getReadableDatabase();
		for (Map.Entry<String, clsUpdateDateTime> o : ocolUpdateDateTime.entrySet())
		{
			Cursor oCursor = db.rawQuery("SELECT UpdateDateTime FROM UpdateDateTime WHERE TableName = ?", new String[] { o.getKey() });
			// A missing row and a stored NULL both give ""; for example, keys News and Floor with
			// only a News row give News its time and Floor "".
			o.getValue().setUpdateDateTime(oCursor.moveToFirst() && !oCursor.isNull(0) ? oCursor.getString(0) : "");
			oCursor.close();
		}
		db.close();
	}
}
