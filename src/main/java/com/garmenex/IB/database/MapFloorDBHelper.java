/*
 * Looks up the three language names of map floors in MapFloor, filtered by Type and, when a floor
 * id is given, by FloorID too; each call opens and closes its own readable database.
 */
package com.garmenex.IB.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garmenex.IB.database.model.clsMapFloor;

import java.util.ArrayList;
import java.util.List;

import sanvio.libs.dbhelper.DatabaseHelper;

public class MapFloorDBHelper
{
	private DatabaseHelper dbHelper;

	public MapFloorDBHelper(Context p)
	{
		dbHelper = new DatabaseHelper(p);
	}

	/**
	 * The map floors of that Type, of that floor when pFloorID is not null.
	 */
	public List<clsMapFloor> getMapFloorList(Integer pFloorID, int pType)
	{
		List<clsMapFloor> ocolMapFloor = new ArrayList<clsMapFloor>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Both values are bound as strings; for example pFloorID 3 with pType 1 runs the second
		// query with "1" and "3", while a null pFloorID returns every floor of type 1.
		Cursor oCursor = pFloorID == null ? db.rawQuery("SELECT NameTW, NameCN, NameEN FROM MapFloor WHERE Type = ?", new String[] { String.valueOf(pType) })
				: db.rawQuery("SELECT NameTW, NameCN, NameEN FROM MapFloor WHERE Type = ? AND FloorID = ?", new String[] { String.valueOf(pType), String.valueOf(pFloorID) });
		while (oCursor.moveToNext())
			ocolMapFloor.add(new clsMapFloor(oCursor.getString(0), oCursor.getString(1), oCursor.getString(2)));
		oCursor.close();
		db.close();
		return ocolMapFloor;
	}
}
