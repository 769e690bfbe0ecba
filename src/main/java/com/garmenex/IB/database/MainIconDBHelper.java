/*
 * Reads and updates the MainIcon table: getMainIconList loads every row as a clsMainIcon, and
 * downloaded sets IsDown to 1 for one IconID, so the next list reports that icon as downloaded.
 * Each call opens and closes its own database.
 */
package com.garmenex.IB.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garmenex.IB.database.model.clsMainIcon;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.dbhelper.DatabaseHelper;

public class MainIconDBHelper
{
	private DatabaseHelper dbHelper;

	public MainIconDBHelper(Context p)
	{
		dbHelper = new DatabaseHelper(p);
	}

	public List<clsMainIcon> getMainIconList()
	{
		List<clsMainIcon> ocolMainIcon = new ArrayList<clsMainIcon>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor oCursor = db.rawQuery("SELECT IconID, CType, CFile, Icon, IsDown FROM MainIcon", null);
		while (oCursor.moveToNext())
			ocolMainIcon.add(new clsMainIcon(oCursor.getInt(0), oCursor.getInt(1), oCursor.getString(2), oCursor.getString(3), oCursor.getInt(4) == 1));
		oCursor.close();
		db.close();
		return ocolMainIcon;
	}

	public void downloaded(int pIconID)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("UPDATE MainIcon SET IsDown = 1 WHERE IconID = ?", new Object[] { pIconID });
		db.close();
	}
}
