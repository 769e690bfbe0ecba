/*
 * Posts form-encoded requests to a web service whose address, app code and password are set once
 * through setOptions and shared by every call. callMethod builds the form, sends it, and returns
 * the text of the reply's root element, turning any network, status or XML failure into
 * NoServerException.
 */
package sanvio.libs.webserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import sanvio.libs.util.NoServerException;

/**
 * Calls an ASMX web service in its "HTTP POST" form: POST url/Method with form fields, answered
 * by a <string> element that holds the result.
 */
public class WebServerHelper
{
	private static String url;
	private static String appCode;
	private static String password;

	public static void setOptions(String pUrl, String pAppCode, String pPassword)
	{
		url = pUrl;
		appCode = pAppCode;
		password = pPassword;
	}

	/**
	 * Posts pMethod with the app code, the password and pNameValues (name, value, name, value ...)
	 * and returns the result.
	 */
	public static String callMethod(String pMethod, String... pNameValues) throws NoServerException
	{
		StringBuilder oForm = new StringBuilder("pAppCode=" + encode(appCode) + "&pPassword=" + encode(password));
		// Reads the arguments in pairs; an odd trailing name has no value and is dropped, so ("a",
		// "1", "b") sends only a=1.
		for (int i = 0; i + 1 < pNameValues.length; i += 2)
			oForm.append('&').append(encode(pNameValues[i])).append('=').append(encode(pNameValues[i + 1]));
		try
		{
			HttpURLConnection oConn = (HttpURLConnection) new URL(url + "/" + pMethod).openConnection();
			oConn.setDoOutput(true);
			oConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream o = oConn.getOutputStream())
			{
				o.write(oForm.toString().getBytes(StandardCharsets.UTF_8));
			}
			if (oConn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new NoServerException(pMethod + ": HTTP " + oConn.getResponseCode());
			// getTextContent joins all the text under the root, so a reply of <string>abc</string>
			// returns abc.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(oConn.getInputStream()).getDocumentElement().getTextContent();
		} catch (IOException | ParserConfigurationException | SAXException e)
		{
			throw new NoServerException(pMethod + ": " + e);
		}
	}

	private static String encode(String p)
	{
		// URLEncoder throws on null, so every name and value, and the setOptions values, must be
		// set.
		return URLEncoder.encode(p, StandardCharsets.UTF_8);
	}
}
