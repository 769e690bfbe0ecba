/*
 * Reads the photo names of one news item from NewsLink into clsNewsLink objects, through a
 * readable database that is opened and closed within the call.
 */
package com.garmenex.IB.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garmenex.IB.database.model.clsNewsLink;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.dbhelper.DatabaseHelper;

public class NewsLinkDBHelper
{
	private DatabaseHelper dbHelper;

	public NewsLinkDBHelper(Context p)
	{
		dbHelper = new DatabaseHelper(p);
	}

	/**
	 * The links of that news that carry a photo.
	 */
	public List<clsNewsLink> getNewsImageList(int pNewsID)
	{
		List<clsNewsLink> ocolNewsLink = new ArrayList<clsNewsLink>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Rows whose Photo is NULL or the empty string are left out in SQL, so every returned link
		// has a non-empty photo; an unknown NewsID gives an empty list.
		Cursor oCursor = db.rawQuery("SELECT Photo FROM NewsLink WHERE NewsID = ? AND Photo IS NOT NULL AND Photo <> ''", new String[] { String.valueOf(pNewsID) });
		while (oCursor.moveToNext())
			ocolNewsLink.add(new clsNewsLink(oCursor.getString(0)));
		oCursor.close();
		db.close();
		return ocolNewsLink;
	}
}
