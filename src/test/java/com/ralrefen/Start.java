package com.ralrefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

/**
 * The start command (README), kept out of the normal test run: Robolectric is this app's host
 * here. Starts the stand-in of stubs/ with its sample data, runs the launcher and prints what its
 * screen shows; with -Dtell=... -Dpwd=... it signs in and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		PrintStream out = System.out;
		System.setOut(new PrintStream(OutputStream.nullOutputStream())); // the app's debug output
		StandInServer server = new StandInServer(0, new File("stubs/sample"));
		try {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			Activity screen = AppTestBase.start(ralrefenActivity.class, null);
			String tell = System.getProperty("tell"), pwd = System.getProperty("pwd");
			if (tell != null || pwd != null) {
				((EditText) screen.findViewById(R.id.etLoginUser)).setText(tell == null ? "" : tell);
				((EditText) screen.findViewById(R.id.etLoginValid)).setText(pwd == null ? "" : pwd);
				AppTestBase.click(screen, R.id.btapplogin);
				Intent next = shadowOf(screen).getNextStartedActivity();
				if (next != null)
					screen = AppTestBase.start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
			}
			out.println("== " + screen.getClass().getSimpleName());
			for (String t : AppTestBase.texts(screen))
				out.println(t);
			if (ShadowToast.getTextOfLatestToast() != null)
				out.println("[" + ShadowToast.getTextOfLatestToast() + "]");
		} finally {
			server.stop();
			System.setOut(out);
		}
	}
}
