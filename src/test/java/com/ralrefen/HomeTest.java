/*
 * Screen tests for homeActivity and tabtikuActivity, run against the full data and a one-item data
 * set. They check that titles fill the front-page slots, the banner loads, and each item opens by
 * its method. They also check that back first leaves a pane and then asks to quit, and that empty
 * slots stay inert.
 */
package com.ralrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTestBase {

	/**
	 * Calls onKeyDown directly so the activity's own back handling runs, then waits for its
	 * effects.
	 */
	private static void back(homeActivity home) {
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	@Test
	public void homePageShowsTheServersTitlesAndOpensEachByItsMethod() throws Exception {
		startServer(data(), "index.png");
		Interhead.s_tel = "13900000000";
		Interhead.s_pwd = "secret";
		homeActivity home = start(homeActivity.class, null);
		assertTrue(server.requests.contains(Interhead.s_HomeLink));
		assertEquals("首页0", text(home, R.id.tvhome1_1));
		// Titles fill the slots in data order: items 0 to 4 go to the first block, 5 and 6 to the
		// second, and 7 onward to the third, so item 11 lands in tvhome3_5.
		assertEquals("首页4", text(home, R.id.tvhome1_5));
		assertEquals("首页5", text(home, R.id.tvhome2_1_TXT));
		assertEquals("首页6", text(home, R.id.tvhome2_2_TXT));
		assertEquals("首页11", text(home, R.id.tvhome3_5));
		// The banner must be the drawable copied in as index.png, whose bitmap is expected to be
		// 16 pixels wide.
		assertEquals(16, ((BitmapDrawable) home.findViewById(R.id.homepic).getBackground()).getBitmap().getWidth());

		click(home, R.id.tvhome1_2); // method 1: the web pane, signed in
		// The stored phone and password are appended to the item's URL with &, because the URL
		// already has a query.
		assertEquals(WEB + "p.jsp?id=101&tell=13900000000&pwd=secret", shadowOf(home.webview).getLastLoadedUrl());
		assertTrue(shown(home, R.id.web));
		assertFalse(shown(home, R.id.tvhome1_2));
		back(home);
		assertTrue(shown(home, R.id.tvhome1_2));
		assertFalse(shown(home, R.id.web));

		click(home, R.id.home2_1); // method 2: a video
		Intent video = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/mp4", video.getType());
		// The video intent carries the item's content URL unchanged, with type video/mp4.
		assertEquals(WEB + "p.jsp?id=105", video.getDataString());

		click(home, R.id.tvhome3_1); // any other method: the text pane
		assertEquals("首页7", text(home, R.id.texttitle3));
		assertEquals("副题7", text(home, R.id.texttitle4));
		assertEquals(WEB + "p.jsp?id=107", text(home, R.id.textconent));
		assertTrue(shown(home, R.id.textscroll));
		back(home);
		assertTrue(shown(home, R.id.tvhome3_1));
		assertFalse(shown(home, R.id.textscroll));

		back(home); // on the home pane back asks whether to quit
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(quit).getMessage());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the dialog's listener finish the activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void shortFrontPagesShowTheirLastTitleAndLeaveEmptySlotsInert() throws Exception {
		List<String> d = new ArrayList<String>();
		d.add("item|index|100|首页0|副题0|1|" + WEB + "p.jsp?id=100");
		d.add("item|tiku|200|题库0|卷|1|" + WEB + "t.jsp?id=200");
		startServer(d);
		homeActivity home = start(homeActivity.class, null);
		assertEquals("首页0", text(home, R.id.tvhome1_1));
		// Only one index item exists, so this slot has no title and the click keeps the home pane.
		click(home, R.id.tvhome1_2); // no title behind it
		assertTrue(shown(home, R.id.tvhome1_2));
		tabtikuActivity tiku = start(tabtikuActivity.class, null);
		assertEquals("题库0", text(tiku, R.id.tvhome1_1));
		click(tiku, R.id.tvhome1_1);
		assertTrue(shown(tiku, R.id.web));
	}
}
