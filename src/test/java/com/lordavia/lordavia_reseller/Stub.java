package com.lordavia.lordavia_reseller;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.lordavia.lordavia.constants.Preferences;
import com.lordavia.lordavia.custom_dialog.LoadingDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts stubs/ResellerServer.java once per test JVM, points the app at it and waits for its answers. */
final class Stub {
	static final String SERVER = "mobilefeature.server", LOG = "stub.log", PIN = "1234";

	/** Resellers 9000000001 to 9000000020, each with PIN 1234 and a balance of 1000. */
	static synchronized void start() throws Exception {
		if (System.getProperty(SERVER) != null) return;
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "stubs/ResellerServer.java", "0"));
		for (int i = 1; i <= 20; i++) cmd.add(String.format("90000000%02d:%s:1000", i, PIN));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
		String port = out.readLine().replace("listening on ", "");
		List<String> log = Collections.synchronizedList(new ArrayList<>());
		System.getProperties().put(LOG, log);
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) log.add(line);
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		System.setProperty(SERVER, "http://127.0.0.1:" + port);
	}

	@SuppressWarnings("unchecked")
	static String lastRequest() {
		List<String> log = (List<String>) System.getProperties().get(LOG);
		synchronized (log) {
			for (int i = log.size() - 1; i >= 0; i--) if (log.get(i).startsWith("GET ")) return log.get(i);
		}
		return "";
	}

	/** Signs in as Login_Activity leaves it, then opens the main screen. */
	static MainActivity mainScreen(String mobile) {
		Preferences.recordMobile("mobile", RuntimeEnvironment.getApplication(), mobile);
		Preferences.recordPin("pin", RuntimeEnvironment.getApplication(), PIN);
		return Robolectric.setupActivity(MainActivity.class);
	}

	/** Opens a screen from the main screen's menu, waits for its request and returns it. */
	@SuppressWarnings("unchecked")
	static <T> T open(MainActivity main, int item) throws InterruptedException {
		shadowOf(main).clickMenuItem(item);
		awaitReply();
		return (T) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs a step with the app pointed at a closed loopback port, as when the server is down. */
	static void whileServerDown(Step step) throws Exception {
		whileServerAt("http://127.0.0.1:1", step);
	}

	/** Runs a step with the app pointed at a server that answers every request with this body. */
	static void whileServerAnswers(String body, Step step) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		try {
			whileServerAt("http://127.0.0.1:" + server.getAddress().getPort(), step);
		} finally {
			server.stop(0);
		}
	}

	static void whileServerAt(String address, Step step) throws Exception {
		String server = System.getProperty(SERVER);
		System.setProperty(SERVER, address);
		try {
			step.run();
		} finally {
			System.setProperty(SERVER, server);
		}
	}

	/** Runs the main looper until no loading dialog shows, at most 10 s. */
	static void awaitReply() throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean loading = false;
			for (Dialog d : ShadowDialog.getShownDialogs()) loading |= d instanceof LoadingDialog && d.isShowing();
			if (!loading) return;
			Thread.sleep(10);
		}
		fail("no answer in 10 s");
	}

	/** A request straight to the server, as the app would send it. */
	static String ask(String query) throws Exception {
		try (var in = new URL(System.getProperty(SERVER) + "/mobilefeature.aspx?" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg)).getText().toString();
	}

	static void clickOk() {
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
