/*
 * Keeps the download state of web content pages in the WebContent table: getDownWebContentList
 * returns every page with its file and IsDown flag, and downloaded sets IsDown to 1 for one
 * PageId.
 */
package com.garmenex.IB.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garmenex.IB.database.model.clsWebContent;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.dbhelper.DatabaseHelper;

public class WebContentDBHelper
{
	private DatabaseHelper dbHelper;

	public WebContentDBHelper(Context p)
	{
		dbHelper = new DatabaseHelper(p);
	}

	/**
	 * Every web content page, with whether it is downloaded.
	 */
	public List<clsWebContent> getDownWebContentList()
	{
		List<clsWebContent> ocolWebContent = new ArrayList<clsWebContent>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor oCursor = db.rawQuery("SELECT PageId, CFile, IsDown FROM WebContent", null);
		while (oCursor.moveToNext())
			ocolWebContent.add(new clsWebContent(oCursor.getInt(0), oCursor.getString(1), oCursor.getInt(2) == 1));
		oCursor.close();
		db.close();
		return ocolWebContent;
	}

	public void downloaded(int pPageId)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// An unknown PageId updates no row and raises no error.
		db.execSQL("UPDATE WebContent SET IsDown = 1 WHERE PageId = ?", new Object[] { pPageId });
		db.close();
	}
}
