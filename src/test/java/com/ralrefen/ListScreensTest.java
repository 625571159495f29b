/*
 * Tests for the list screens. They cover news paging by footer and refresh by pull, lecture
 * categories with playback and favourites, question-bank categories and papers, the Q&A grid, and
 * favourites removed only on confirmation. Static helpers read a list's rows, simulate a pull
 * gesture and click footers or items. Each helper settles, so background loads finish before the
 * assertions run.
 */
package com.ralrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ListScreensTest extends AppTestBase {

	/** The titles that a list shows, between its pull-to-refresh header and its footer. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Headers come first and the footer last, so only the positions between them are items. A
		// row is either a BaseData or a map holding its title under ItemText.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			rows.add(item instanceof BaseData ? ((BaseData) item).getTitle() : (String) ((Map<?, ?>) item).get("ItemText"));
		}
		return rows;
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 5 while row 0 is visible, so MyListView records its start
		// point.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		// Moves in 50px steps to y 400. The 395px offset is expected to exceed the header's
		// height, so letting go starts a refresh.
		for (int y = 50; y <= 400; y += 50)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 400, 0));
		settle();
	}

	static void clickFooter(ListView list) {
		// The footer is the last adapter position, and the view the adapter builds for it is
		// clicked directly.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		settle();
	}

	static void clickItem(AdapterView<?> list, int position) {
		// Fires the list's item listener for that position with a null view, using the position as
		// the id.
		list.performItemClick(null, position, position);
		settle();
	}

	static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	@Test
	public void newsPagesOnByFooterBackByPullAndOpensATitle() throws Exception {
		startServer(data());
		Interhead.s_tel = "13900000000";
		Interhead.s_pwd = "secret";
		tabnewsActivity news = start(tabnewsActivity.class, null);
		MyListView list = (MyListView) news.findViewById(R.id.thirdlistview);
		assertEquals(Arrays.asList("资讯0", "资讯1", "资讯2", "资讯3", "资讯4"), rows(list));
		// One footer means more items remain to be loaded.
		assertEquals(1, list.getFooterViewsCount());

		clickFooter(list);
		// The footer replaces the rows with the next page instead of appending, and it is removed
		// when no items remain.
		assertEquals(Arrays.asList("资讯5", "资讯6"), rows(list));
		assertEquals(0, list.getFooterViewsCount());
		// Position 0 is the header, so position 2 is the second row, item 306.
		clickItem(list, 2); // method 3: the text pane
		assertEquals("资讯6", text(news, R.id.texttitle3));
		assertEquals(WEB + "n.jsp?id=306", text(news, R.id.textconent));
		assertTrue(shown(news, R.id.textscroll));
		assertFalse(shown(news, R.id.web));
		back(news);

		// Pulling reloads the first page and restores the footer.
		pull(list);
		assertEquals(Arrays.asList("资讯0", "资讯1", "资讯2", "资讯3", "资讯4"), rows(list));
		assertEquals(1, list.getFooterViewsCount());

		// Position 2 is now item 301, which uses method 1 and opens in the web pane with the
		// credentials appended.
		clickItem(list, 2);
		assertTrue(shown(news, R.id.web));
		assertEquals(WEB + "n.jsp?id=301&tell=13900000000&pwd=secret", shadowOf(news.webview).getLastLoadedUrl());
	}

	@Test
	public void lecturesOpenAPlayAndAddToTheFavourites() throws Exception {
		List<String> d = data();
		// Six more lectures give category 42 more than one page, which the footer checks below
		// rely on.
		for (int i = 0; i < 6; i++)
			d.add("item|42|" + (420 + i) + "|讲座乙" + i + "|主讲|2|http://192.168.0.11/v/" + (420 + i) + ".mp4");
		startServer(d);
		tabteacherActivity teacher = start(tabteacherActivity.class, null);
		ListView categories = (ListView) teacher.findViewById(R.id.secondlistview);
		assertEquals(Arrays.asList("讲座甲", "讲座乙"), rows(categories));
		// The category list has no header, so position 0 is its first row.
		clickItem(categories, 0);
		MyListView lectures = (MyListView) teacher.findViewById(R.id.thirdlistview);
		assertEquals("讲座甲", text(teacher, R.id.title2));
		assertEquals(Arrays.asList("讲座0", "讲座1", "讲座2"), rows(lectures));

		// Position 1 is the first lecture, just after the pull-to-refresh header.
		clickItem(lectures, 1);
		assertEquals("讲座0", text(teacher, R.id.texttitle3));
		assertEquals("主讲0", text(teacher, R.id.texttitle4));
		View addfav = teacher.findViewById(R.id.addfav);
		// The button shows sanzhong081 while the lecture is not a favourite, and sanzhong08 once
		// it is.
		assertEquals(R.drawable.sanzhong081, shadowOf(addfav.getBackground()).getCreatedFromResId());
		click(teacher, R.id.teacherimage);
		Intent video = shadowOf(teacher).getNextStartedActivity();
		assertEquals("video/mp4", video.getType());
		assertEquals("http://192.168.0.11/v/410.mp4", video.getDataString());

		System.setProperty("http.proxyPort", "1"); // the network is down: nothing is marked
		click(teacher, R.id.addfav);
		assertEquals(R.drawable.sanzhong081, shadowOf(addfav.getBackground()).getCreatedFromResId());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		click(teacher, R.id.addfav);
		assertTrue(server.requests.contains(Interhead.s_FavLink + "?id=410&fav=1"));
		assertEquals(R.drawable.sanzhong08, shadowOf(addfav.getBackground()).getCreatedFromResId());
		// A click on a lecture that is already marked sends no request.
		int sent = server.requests.size();
		click(teacher, R.id.addfav);
		assertEquals(sent, server.requests.size());
		back(teacher); // the list keeps the flag
		clickItem(lectures, 1);
		assertEquals(R.drawable.sanzhong08, shadowOf(addfav.getBackground()).getCreatedFromResId());
		back(teacher);
		back(teacher);
		for (int i = 0; i < 2; i++) { // a category with more pages, opened twice: one footer
			clickItem(categories, 1);
			assertEquals(1, lectures.getFooterViewsCount());
			back(teacher);
		}

		click(teacher, R.id.fav);
		favActivity fav = next(teacher, favActivity.class);
		// The favourites screen lists only the lecture marked above.
		assertEquals(Arrays.asList("讲座0"), rows((ListView) fav.findViewById(R.id.thirdlistview)));
	}

	@Test
	public void questionBankGradesCategoriesAndPapers() throws Exception {
		List<String> d = data();
		for (int i = 1; i < 6; i++)
			d.add("item|51|" + (510 + i) + "|试卷" + i + "|卷|1|" + WEB + "paper.jsp?id=" + (510 + i));
		startServer(d);
		Interhead.s_tel = "13900000000";
		Interhead.s_pwd = "secret";
		tabtikuActivity tiku = start(tabtikuActivity.class, null);
		assertEquals("题库0", text(tiku, R.id.tvhome1_1));
		assertEquals("题库11", text(tiku, R.id.tvhome3_4));

		// bthome1 shows only the types under parent 211.
		click(tiku, R.id.bthome1);
		ListView categories = (ListView) tiku.findViewById(R.id.secondlistview);
		assertTrue(categories.isShown());
		assertEquals(Arrays.asList("高一卷"), rows(categories));
		clickItem(categories, 0);
		assertEquals("高一卷", text(tiku, R.id.title2));
		MyListView papers = (MyListView) tiku.findViewById(R.id.thirdlistview);
		// Six papers under 51 make a first page of five plus a footer.
		assertEquals(Arrays.asList("试卷0", "试卷1", "试卷2", "试卷3", "试卷4"), rows(papers));
		clickItem(papers, 1);
		assertTrue(shown(tiku, R.id.web));
		assertEquals(WEB + "paper.jsp?id=510&tell=13900000000&pwd=secret", shadowOf(tiku.webview).getLastLoadedUrl());
		back(tiku);
		back(tiku);
		// Reopening the category must not add a second footer.
		clickItem(categories, 0); // the category again: still one footer
		assertEquals(1, papers.getFooterViewsCount());
	}

	@Test
	public void qaSubjectOpensItsPageAndBackShowsTheGrid() throws Exception {
		startServer(data());
		tabDayiActivity dayi = start(tabDayiActivity.class, null);
		AdapterView<?> grid = (AdapterView<?>) dayi.findViewById(R.id.GridView);
		// Nine dayi lines give nine grid cells.
		assertEquals(9, grid.getCount());
		clickItem(grid, 2);
		// The grid has no header, so position 2 is the third subject, and its page URL loads
		// unchanged.
		assertEquals(WEB + "dayi2.jsp", shadowOf(dayi.webview).getLastLoadedUrl());
		assertTrue(shown(dayi, R.id.web));
		back(dayi);
		assertFalse(shown(dayi, R.id.web));
		assertTrue(shown(dayi, R.id.text));
	}

	@Test
	public void favouritesRemoveOnlyWhenConfirmedAndPlay() throws Exception {
		List<String> d = data();
		// The fav lines mark lectures 410 and 411 as favourites.
		d.add("fav|410");
		d.add("fav|411");
		startServer(d);
		favActivity fav = start(favActivity.class, null);
		ListView list = (ListView) fav.findViewById(R.id.thirdlistview);
		assertEquals(Arrays.asList("讲座0", "讲座1"), rows(list));
		// Position 1 is the first favourite, after the header.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("讲座0", ((TextView) row.findViewById(R.id.griditemtext)).getText().toString());

		row.findViewById(R.id.itembutton).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认取消收藏吗？", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		// Cancelling sends no setfav request and keeps both rows.
		assertFalse(String.join(" ", server.requests).contains("setfav"));
		assertEquals(Arrays.asList("讲座0", "讲座1"), rows(list));

		row.findViewById(R.id.itembutton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Confirming sends fav=0 for that lecture and removes its row from the list.
		assertTrue(server.requests.contains(Interhead.s_FavLink + "?id=410&fav=0"));
		assertEquals(Arrays.asList("讲座1"), rows(list));

		// Position 1 now holds lecture 411, whose video URL goes to the player.
		clickItem(list, 1);
		assertEquals("http://192.168.0.11/v/411.mp4", shadowOf(fav).getNextStartedActivity().getDataString());
	}
}
