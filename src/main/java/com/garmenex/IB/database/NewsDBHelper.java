/*
 * Lists every row of the News table as a clsNews pairing NewsID with Logo, in whatever order
 * SQLite returns them, since the query has no ORDER BY; an empty table yields an empty list.
 */
package com.garmenex.IB.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garmenex.IB.database.model.clsNews;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.dbhelper.DatabaseHelper;

public class NewsDBHelper
{
	private DatabaseHelper dbHelper;

	public NewsDBHelper(Context p)
	{
		dbHelper = new DatabaseHelper(p);
	}

	public List<clsNews> getNewsList()
	{
		List<clsNews> ocolNews = new ArrayList<clsNews>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor oCursor = db.rawQuery("SELECT NewsID, Logo FROM News", null);
		while (oCursor.moveToNext())
			ocolNews.add(new clsNews(oCursor.getInt(0), oCursor.getString(1)));
		oCursor.close();
		db.close();
		return ocolNews;
	}
}
