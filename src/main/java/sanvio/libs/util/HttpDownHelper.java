/*
 * Downloads files over HTTP to local paths through FileUtils.copyFile, and unpacks zip archives
 * into a folder. Every method returns true on success and false after logging, so callers never
 * see an exception.
 */
package sanvio.libs.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HttpDownHelper
{
	private static final String TAG = "HttpDownHelper";

	/**
	 * Saves the url's file under pDir by its own name.
	 */
	public static boolean downZIPFile(String pUrl, String pDir)
	{
		// The file name is the text after the last "/"; for example, a url ending in /pack/b.zip
		// with pDir d saves to d/b.zip.
		return downImg(pUrl, new File(pDir, pUrl.substring(pUrl.lastIndexOf('/') + 1)).getPath());
	}

	/**
	 * Saves the url's file at pPath.
	 */
	public static boolean downImg(String pUrl, String pPath)
	{
		try
		{
			HttpURLConnection oConn = (HttpURLConnection) new URL(pUrl).openConnection();
			// Any status other than 200 counts as failure, including other 2xx codes.
			if (oConn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				Log.e(TAG, pUrl + ": HTTP " + oConn.getResponseCode());
				return false;
			}
			return FileUtils.copyFile(oConn.getInputStream(), pPath);
		} catch (IOException e)
		{
			Log.e(TAG, pUrl + ": " + e.getMessage());
			return false;
		}
	}

	public static boolean unZipFile(String pZip, String pDir)
	{
		try (ZipInputStream oZip = new ZipInputStream(new FileInputStream(pZip)))
		{
			for (ZipEntry o = oZip.getNextEntry(); o != null; o = oZip.getNextEntry())
			{
				File oFile = new File(pDir, o.getName());
				if (o.isDirectory())
					oFile.mkdirs();
				else
				{
					oFile.getParentFile().mkdirs();
					// Reading stops at the end of the current entry, so the loop can move on to
					// the next one.
					Files.copy(oZip, oFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return true;
		} catch (IOException e)
		{
			Log.e(TAG, "unZipFile " + pZip + ": " + e.getMessage());
			return false;
		}
	}
}
