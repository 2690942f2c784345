package com.welrifen.mobileapp;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Starts the backend replacement from stubs/server in its own JVM, once, and reads its log. The app
 * reaches it through the proxy settings that the build gives the test JVM.
 */
public class Backend {

	static final File LOG = new File("target/backend.log");

	static synchronized void start() throws Exception {
		// backend.port must be set. When it is unset, unboxing the null throws.
		int port = Integer.getInteger("backend.port");
		// A backend that already answers on the port is reused and not started again.
		if (answers(port)) {
			return;
		}
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("backend.classpath"), "stubserver.BackendServer", String.valueOf(port),
				"stubs/server/data.json", System.getProperty("backend.store"))
				.redirectErrorStream(true).redirectOutput(LOG).start();
		// Only the process started here is destroyed at JVM exit.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// Waits at most 100 × 100 ms, about ten seconds. If the backend still does not answer,
		// this returns anyway and later calls fail.
		for (int i = 0; i < 100 && !answers(port); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean answers(int port) {
		// Only a connection is made. No request is sent.
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	interface Action {
		void run() throws Exception;
	}

	/** Runs the action with the backend out of reach, as with no network: the proxy port is one that nothing answers. */
	static void offline(Action action) throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 gets a free port. Closing it leaves nothing listening there.
		ServerSocket unused = new ServerSocket(0);
		unused.close();
		System.setProperty("http.proxyPort", String.valueOf(unused.getLocalPort()));
		System.setProperty("https.proxyPort", String.valueOf(unused.getLocalPort()));
		try {
			action.run();
		} finally {
			// Both proxy ports are restored even when the action throws.
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyPort", port);
		}
	}

	static String log() throws Exception {
		return new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
	}

	/** What the backend holds for a user: its MAInitialization answer. */
	static JSONObject user(String id) throws Exception {
		// The fixed lat and long only fill the query.
		InputStream in = new URL("http://api.example/MAInitialization/?mpi=" + id + "&lat=1&long=2").openStream();
		String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return new JSONObject(json);
	}

	/** Registers a user the way the Register screen posts it, and answers the new id. */
	static String register(String firstName) throws Exception {
		URLConnection conn = new URL("http://api.mobileapp.example/Register/").openConnection();
		conn.setDoOutput(true);
		OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
		// firstName goes into the JSON text as it is, so it must not contain quotes or
		// backslashes.
		out.write("jsonObj=" + URLEncoder.encode("{\"registration\":{\"firstName\":\"" + firstName
				+ "\",\"lastName\":\"Driver\",\"emailAddress\":\"" + firstName + "@mail.example\",\"driverType\":\"2\","
				+ "\"vehicleCount\":\"3\"}}", "UTF-8"));
		out.close();
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		// The first line of the answer is the new id.
		String id = in.readLine();
		in.close();
		return id;
	}
}
