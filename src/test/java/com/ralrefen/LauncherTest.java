/*
 * Tests for the login screen. A member's credentials open the home screen and finish the launcher,
 * and wrong ones show a failure toast. Registration opens and returns. The APK download reports
 * success or failure and picks its file by screen size.
 */
package com.ralrefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class LauncherTest extends AppTestBase {

	/**
	 * Each call starts a fresh launcher, types both fields and clicks login, settling until the
	 * reply has been handled.
	 */
	private ralrefenActivity signIn(String tell, String pwd) {
		ralrefenActivity launcher = start(ralrefenActivity.class, null);
		((EditText) launcher.findViewById(R.id.etLoginUser)).setText(tell);
		((EditText) launcher.findViewById(R.id.etLoginValid)).setText(pwd);
		click(launcher, R.id.btapplogin);
		return launcher;
	}

	@Test
	public void signInOpensTheHomePageOnlyForAMember() throws Exception {
		startServer(data());
		ralrefenActivity launcher = signIn("13900000000", "secret");
		next(launcher, homeActivity.class);
		assertTrue(launcher.isFinishing());
		// The password typed stays in Interhead after sign-in.
		assertEquals("secret", Interhead.s_pwd);

		launcher = signIn("13900000000", "wrong");
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertTrue(!launcher.isFinishing());
	}

	@Test
	public void registerShowsMembershipInfoAndBackReturns() throws Exception {
		ralrefenActivity launcher = start(ralrefenActivity.class, null);
		click(launcher, R.id.btappreg);
		regActivity reg = next(launcher, regActivity.class);
		assertTrue(text(reg, R.id.textconent).contains("会员"));
		reg.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(reg, ralrefenActivity.class);
	}

	@Test
	public void downloadSavesTheClientApkAndSaysWhetherItWorked() throws Exception {
		startServer(data());
		// The bytes include 0xff, so the saved file must match byte for byte.
		byte[] apk = { 'P', 'K', 3, 4, 0, 1, 2, (byte) 0xff };
		File served = new File(dataDir, "a3.apk"); // the default screen is neither 480x800 nor 320x480
		Files.write(served.toPath(), apk);
		ralrefenActivity launcher = start(ralrefenActivity.class, null);
		click(launcher, R.id.downloadtext);
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		// The copy lands in the external storage root, under the name taken from the URL.
		assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "a3.apk").toPath()));

		// Deleting the served file makes the next download report failure.
		served.delete();
		click(launcher, R.id.downloadtext);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());

		InputStream cut = new InputStream() { // the connection breaks after a few bytes
			int n;

			public int read() throws IOException {
				if (n++ < apk.length)
					return 'x';
				throw new IOException("connection reset");
			}
		};
		// write2SDFromInput is expected to return null when the input breaks partway.
		assertNull(new StorageOpr().write2SDFromInput(StorageOpr.getSDCardRoot().getPath(), "a3.apk", cut));
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void downloadPicksTheApkForA480By800Screen() throws Exception {
		startServer(data());
		ralrefenActivity launcher = start(ralrefenActivity.class, null);
		click(launcher, R.id.downloadtext);
		assertTrue(server.requests.contains(Interhead.strUrlApk1));
	}
}
