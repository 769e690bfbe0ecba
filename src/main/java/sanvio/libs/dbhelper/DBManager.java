/*
 * Installs the bundled database from a raw resource on first use and opens it, and can copy the
 * installed file to the app's external files folder. Both need DatabaseHelper.setOptions to have
 * set the name and resource id first, and closeDatabase works only after openDatabase has set the
 * database.
 */
package sanvio.libs.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import sanvio.libs.util.FileUtils;

public class DBManager
{
	private Context mContext;
	private SQLiteDatabase database;

	public DBManager(Context p)
	{
		mContext = p;
	}

	/**
	 * Installs the raw database under the name of DatabaseHelper.setOptions when it is not there
	 * yet, and opens it.
	 */
	public void openDatabase()
	{
		File oFile = mContext.getDatabasePath(DatabaseHelper.DB_NAME);
		// An existing file is never overwritten, so the raw resource is copied only when no
		// database is installed.
		if (!oFile.exists())
			FileUtils.copyFile(mContext.getResources().openRawResource(DatabaseHelper.RAW_ID), oFile.getPath());
		database = SQLiteDatabase.openDatabase(oFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	public void closeDatabase()
	{
		database.close();
	}

	public static void copyDBToSdcard(Context p)
	{
		try
		{
			FileUtils.copyFile(new FileInputStream(p.getDatabasePath(DatabaseHelper.DB_NAME)), FileUtils.getFileRootDir(p) + DatabaseHelper.DB_NAME);
		} catch (IOException e)
		{
			Log.e("DBManager", "copyDBToSdcard: " + e.getMessage());
		}
	}
}
