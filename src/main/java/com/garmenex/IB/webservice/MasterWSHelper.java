/*
 * Wraps two server calls. getMaster sends each table's last known update time and gets back a JSON
 * object whose keys are table names and whose values are arrays of rows. It writes all of them in
 * one transaction, so a failure partway through leaves every table unchanged.
 * RegAndroidDTToDataBase posts a push registration id.
 */
package com.garmenex.IB.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import sanvio.libs.dbhelper.DatabaseHelper;
import sanvio.libs.util.NoServerException;
import sanvio.libs.webserver.WebServerHelper;

public class MasterWSHelper
{
	private Context mContext;

	public MasterWSHelper(Context p)
	{
		mContext = p;
	}

	/**
	 * Asks GetMaster for the rows newer than each table's time, stores every row it gets into the
	 * table of its key, and that key's newest UpdateDateTime into UpdateDateTime.
	 */
	public void getMaster(String pExhibitor, String pExhibitorIndustryDtl, String pNews, String pNewsLink, String pWebContent, String pIndustry, String pMainIcon, String pFloor, String pMapFloor)
			throws NoServerException
	{
		String result = WebServerHelper.callMethod("GetMaster", "Exhibitor", pExhibitor, "ExhibitorIndustryDtl", pExhibitorIndustryDtl, "News", pNews, "NewsLink", pNewsLink, "webContent", pWebContent,
				"Industry", pIndustry, "MainIcon", pMainIcon, "Floor", pFloor, "MapFloor", pMapFloor);
		JsonObject oMaster = JsonParser.parseString(result).getAsJsonObject();
		// A new DatabaseHelper, so DatabaseHelper.setOptions must have set the database name
		// before this runs.
		SQLiteDatabase db = new DatabaseHelper(mContext).getWritableDatabase();
		db.beginTransaction();
		try
		{
			for (Map.Entry<String, JsonElement> oTable : oMaster.entrySet())
			{
				String newest = "";
				for (JsonElement oRow : oTable.getValue().getAsJsonArray())
				{
					ContentValues cv = new ContentValues();
					for (Map.Entry<String, JsonElement> oCol : oRow.getAsJsonObject().entrySet())
						cv.put(oCol.getKey(), oCol.getValue().isJsonNull() ? null : oCol.getValue().getAsString());
					// CONFLICT_REPLACE makes a row with an existing key overwrite the old one
					// instead of failing.
					db.insertWithOnConflict(oTable.getKey(), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
					String time = cv.getAsString("UpdateDateTime");
					// Times compare as strings, so the newest is the greatest in text order, which
					// matches time order only when every value uses one fixed-width format.
					if (time != null && time.compareTo(newest) > 0)
						newest = time;
				}
				// A table that returned no rows, or only rows without UpdateDateTime, keeps its
				// stored time.
				if (!newest.isEmpty())
				{
					ContentValues cv = new ContentValues();
					cv.put("TableName", oTable.getKey());
					cv.put("UpdateDateTime", newest);
					db.insertWithOnConflict("UpdateDateTime", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
				}
			}
			// Without this mark, endTransaction rolls back, so any exception above discards every
			// insert of this call.
			db.setTransactionSuccessful();
		} finally
		{
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Sends the push registration id to the server.
	 */
	public void RegAndroidDTToDataBase(String pRegID) throws NoServerException
	{
		WebServerHelper.callMethod("RegAndroidDTToDataBase", "pRegID", pRegID);
	}
}
