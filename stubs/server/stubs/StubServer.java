/*
 * Answers HTTPS requests under /APPIBServices/. Paths outside wsCLE15.asmx are served as files
 * from the data folder, with 404 for anything that normalizes outside it. Service calls have their
 * form decoded into a sorted map, and a wrong pAppCode or pPassword gets 500. GetMaster returns
 * the master.json rows that sort after each table's sent time, and all rows when a table's key is
 * not sent. RegAndroidDTToDataBase and TrackPushLog return 1, and other methods get 500.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the server behind https://app-services.example/APPIBServices/, which cannot be had
 * here: an HTTPS server on 127.0.0.1:443 that serves the files of a data folder (stubs/data, or the
 * folder the system property stub.data names) and the wsCLE15.asmx web service in its ASMX
 * "HTTP POST" form. Each call it gets is printed and kept in calls.
 */
public class StubServer
{
	private static final char[] KEY_PASSWORD = "stubpass".toCharArray();
	private static final String APP_CODE = "CLE15";
	private static final String PASSWORD = "WS_PASSWORD_PLACEHOLDER";
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private static HttpsServer server;
	private static Path data;

	public static void start() throws Exception
	{
		data = Paths.get(System.getProperty("stub.data", "stubs/data"));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream o = new FileInputStream("stubs/server.p12"))
		{
			ks.load(o, KEY_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEY_PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/APPIBServices/", StubServer::handle);
		server.start();
		calls.clear();
	}

	public static void stop()
	{
		server.stop(0);
	}

	private static void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath().substring("/APPIBServices/".length());
		if (!path.startsWith("wsCLE15.asmx/"))
		{
			record("GET " + path);
			Path file = data.resolve(path).normalize();
			if (file.startsWith(data) && Files.isRegularFile(file))
				answer(ex, 200, Files.readAllBytes(file));
			else
				answer(ex, 404, "Not Found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String method = path.substring("wsCLE15.asmx/".length());
		Map<String, String> form = new TreeMap<String, String>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
		{
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		if (!APP_CODE.equals(form.remove("pAppCode")) || !PASSWORD.equals(form.remove("pPassword")))
		{
			record(method + " refused: wrong app code or password");
			answer(ex, 500, "wrong app code or password".getBytes(StandardCharsets.UTF_8));
			return;
		}
		record(method + " " + form);
		String result;
		if (method.equals("GetMaster"))
			result = getMaster(form);
		else if (method.equals("RegAndroidDTToDataBase") || method.equals("TrackPushLog"))
			result = "1";
		else
		{
			answer(ex, 500, ("no method " + method).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String escaped = result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		answer(ex, 200, ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + escaped + "</string>").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * For each table of master.json, only the rows whose UpdateDateTime is later than the time sent
	 * under its key.
	 */
	private static String getMaster(Map<String, String> form) throws IOException
	{
		JsonObject master = JsonParser.parseString(Files.readString(data.resolve("master.json"))).getAsJsonObject();
		JsonObject answer = new JsonObject();
		for (Map.Entry<String, JsonElement> table : master.entrySet())
		{
			String since = form.getOrDefault(table.getKey(), "");
			JsonArray rows = new JsonArray();
			for (JsonElement row : table.getValue().getAsJsonArray())
				if (row.getAsJsonObject().get("UpdateDateTime").getAsString().compareTo(since) > 0)
					rows.add(row);
			answer.add(table.getKey(), rows);
		}
		return new Gson().toJson(answer);
	}

	private static void record(String call)
	{
		System.out.println("[stub server] " + call);
		calls.add(call);
	}

	private static void answer(HttpExchange ex, int status, byte[] body) throws IOException
	{
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream o = ex.getResponseBody())
		{
			o.write(body);
		}
	}
}
