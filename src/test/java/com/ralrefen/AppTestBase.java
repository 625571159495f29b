/*
 * Shared Robolectric base for the screen tests. startServer writes the given lines to data.txt in
 * a temporary folder, copies a drawable under any given picture names, and starts StandInServer on
 * that folder. It then points the JVM HTTP proxy at the server, so the app's requests reach it,
 * and stopServer ends it after each test. settle drains the main looper while the app's threads
 * run, and each helper that acts on a screen settles afterwards.
 */
package com.ralrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;

/** Starts the stand-in of stubs/ with the test's own data and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected StandInServer server;
	protected File dataDir;

	/**
	 * Prefix of the web page URLs in the data, which the tests compare loaded URLs against.
	 */
	static final String WEB = "http://192.168.0.11/SzfqWapAdmin/wap/";

	/** The data the screens' tests share: a user, both front pages, news, lectures, papers, Q&A. */
	static List<String> data() {
		// Each line is |-separated and starts with its kind: user, item (parent, id, title, second
		// title, method, content), guanggao (page, picture, link), type (parent, id, title) or
		// dayi (title, page).
		List<String> d = new ArrayList<String>();
		d.add("user|13900000000|secret");
		for (int i = 0; i < 13; i++) {
			// Thirteen items per front page, ids 100 to 112 and 200 to 212. Index items 5 and 7
			// get methods 2 and 3, so the home test reaches the video and text panes, and the rest
			// use 1.
			String method = i == 5 ? "2" : i == 7 ? "3" : "1";
			d.add("item|index|" + (100 + i) + "|首页" + i + "|副题" + i + "|" + method + "|" + WEB + "p.jsp?id=" + (100 + i));
			d.add("item|tiku|" + (200 + i) + "|题库" + i + "|卷|1|" + WEB + "t.jsp?id=" + (200 + i));
		}
		d.add("guanggao|index|http://192.168.0.11/SzfqWapAdmin/xml/index.png|" + WEB + "ad.jsp");
		d.add("guanggao|tiku|http://192.168.0.11/SzfqWapAdmin/xml/tiku.png|" + WEB + "ad.jsp");
		for (int i = 0; i < 7; i++)
			d.add("item|208|" + (300 + i) + "|资讯" + i + "|资讯|" + (i == 6 ? "3" : "1") + "|" + WEB + "n.jsp?id=" + (300 + i));
		d.add("type|210|41|讲座甲");
		d.add("type|210|42|讲座乙");
		for (int i = 0; i < 3; i++)
			d.add("item|41|" + (410 + i) + "|讲座" + i + "|主讲" + i + "|2|http://192.168.0.11/v/" + (410 + i) + ".mp4");
		d.add("type|211|51|高一卷");
		d.add("type|212|52|高二卷");
		d.add("item|51|510|试卷0|卷|1|" + WEB + "paper.jsp?id=510");
		for (int i = 0; i < 9; i++)
			d.add("dayi|科目" + i + "|" + WEB + "dayi" + i + ".jsp");
		return d;
	}

	/** The stand-in on a free loopback port, the JVM proxy pointed at it; extra files are copied in. */
	protected void startServer(List<String> lines, String... pictures) throws IOException {
		// newFolder fails if the folder already exists, so startServer runs once per test.
		dataDir = tmp.newFolder("data");
		Files.write(new File(dataDir, "data.txt").toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		for (String p : pictures)
			Files.copy(Paths.get("src/main/res/drawable/zxdy1.png"), new File(dataDir, p).toPath());
		server = new StandInServer(0, dataDir);
		// The standard proxy properties send java.net HTTP requests to the server, whatever host
		// their URLs name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/** Runs the main looper until the app's background threads are done and nothing is queued. */
	static void settle() {
		// Fails after 10 seconds instead of hanging the run.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			// The app's worker threads are anonymous classes declared in com.ralrefen, so their
			// class names start with that package. Any such live thread may still post to the
			// looper.
			for (Thread t : Thread.getAllStackTraces().keySet())
				busy |= t.isAlive() && t.getClass().getName().startsWith("com.ralrefen.");
			// Both checks must pass in the same round, because a thread that just finished may
			// have posted a message.
			if (!busy && shadowOf(Looper.getMainLooper()).isIdle())
				return;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("the app's background work did not finish");
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup runs the activity through create, start, resume and visible, and then settle lets
		// its loads finish.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** The screen that from started, asserted to be of the given class, started in turn. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent it = shadowOf(from).getNextStartedActivity();
		// Comparing class names gives a readable failure, with null when nothing was started.
		assertEquals(screen.getName(), it == null ? null : it.getComponent().getClassName());
		return start(screen, it);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The texts that the screen shows, in the order of its views. */
	static List<String> texts(View v, List<String> out) {
		// Hidden views and their children add nothing.
		if (!v.isShown())
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getTransformationMethod() instanceof PasswordTransformationMethod
					? "******" : ((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView(), new ArrayList<String>());
	}
}
