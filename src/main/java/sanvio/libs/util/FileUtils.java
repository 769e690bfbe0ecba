/*
 * File helpers working on absolute paths: write text or a stream to a file, read text, delete
 * files and folder trees, and test whether a path exists. copyFile does the writing for
 * writeFileToSD, DBManager and HttpDownHelper, and it reports failure by logging and returning
 * false, not by throwing.
 */
package sanvio.libs.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils
{
	private static final String TAG = "FileUtils";

	/**
	 * The app's external files folder, made if missing, ending in "/".
	 */
	public static String getFileRootDir(Context p)
	{
		File oDir = p.getExternalFilesDir(null);
		// The result of mkdirs is ignored, since it is also false when the folder already exists.
		oDir.mkdirs();
		return oDir.getPath() + "/";
	}

	public static void writeFileToSD(String pContent, String pPath)
	{
		copyFile(new ByteArrayInputStream(pContent.getBytes(StandardCharsets.UTF_8)), pPath);
	}

	/**
	 * The file's text, or null when it cannot be read.
	 */
	public static String readFromSD(String pPath)
	{
		try
		{
			return new String(Files.readAllBytes(new File(pPath).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e)
		{
			return null;
		}
	}

	public static void deleteDir(String pPath)
	{
		// listFiles returns null for a plain file or a missing path, which stops the recursion.
		File[] ocolFile = new File(pPath).listFiles();
		if (ocolFile != null)
			for (File o : ocolFile)
				deleteDir(o.getPath());
		// Runs after the children are gone, because File.delete removes only empty folders.
		new File(pPath).delete();
	}

	/**
	 * Copies the stream into the file, making its parent folders, and closes the stream.
	 */
	public static boolean copyFile(InputStream pIn, String pPath)
	{
		new File(pPath).getParentFile().mkdirs();
		// Listing pIn as a resource closes the caller's stream even when opening the output fails.
		try (InputStream oIn = pIn; OutputStream oOut = new FileOutputStream(pPath))
		{
			oIn.transferTo(oOut);
			return true;
		} catch (IOException e)
		{
			Log.e(TAG, "copyFile " + pPath + ": " + e.getMessage());
			return false;
		}
	}

	public static boolean deleteFile(String pPath)
	{
		return new File(pPath).delete();
	}

	public static boolean isFileExist(String pPath)
	{
		return new File(pPath).exists();
	}
}
