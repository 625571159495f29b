package com.ralrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RulesTest extends AppTestBase {

	private static ParseBaseDataHandler parse(String xml, List<BaseData> list) {
		ParseBaseDataHandler handler = new ParseBaseDataHandler(list, new PageData(), new DayiData());
		try {
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			// the screens log it and go on with what was read
		}
		return handler;
	}

	@Test
	public void baseDataReplyGivesPagesItemsAndThePicture() {
		List<BaseData> list = new ArrayList<BaseData>();
		ParseBaseDataHandler h = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><typeid>208</typeid>"
				+ "<totalpage>3</totalpage><curpage>2</curpage>"
				+ "<item><id>1</id><title>甲</title><title2>子</title2><method>1</method><content>u1</content><isFav>1</isFav></item>"
				+ "<item><id>2</id><title>乙</title><method>2</method><content>u2</content></item>"
				+ "<item><id>3</id><title>丙</title><title2>寅</title2><method>3</method><content>u3?a=1&amp;b=2</content><isFav>0</isFav></item>"
				+ "<guanggao><id>0</id><title>pic.png</title><content>link</content></guanggao></root>", list);
		assertEquals(3, h.getPage().getTotalpage());
		assertEquals(2, h.getPage().getCurpage());
		assertEquals(2, list.size()); // an item counts only once its isFav arrives
		assertEquals("208", list.get(0).getParentId());
		assertEquals("子", list.get(0).getTitle2());
		assertEquals("1", list.get(0).getIsFav());
		assertEquals("丙", list.get(1).getTitle()); // the picture block leaves the last item alone
		assertEquals("u3?a=1&b=2", list.get(1).getContent()); // text in several pieces
		assertEquals("pic.png", h.getImage().getTitle());
		assertEquals("link", h.getImage().getUrl());

		for (String notXml : Arrays.asList("", "<html>502 Bad Gateway")) {
			list.add(new BaseData());
			parse(notXml, list);
			assertTrue(list.isEmpty());
		}
	}

	@Test
	public void pullOnTheFirstPageFetchesNothing() throws Exception {
		startServer(data());
		tabnewsActivity news = start(tabnewsActivity.class, null);
		MyListView list = (MyListView) news.findViewById(R.id.thirdlistview);
		int sent = server.requests.size();
		ListScreensTest.pull(list);
		assertEquals(sent, server.requests.size());
		assertEquals(5, ListScreensTest.rows(list).size());
		assertEquals(1, list.getFooterViewsCount());
		TextView updated = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.head_lastUpdatedTextView);
		assertTrue(updated.getText().toString().startsWith("最近更新")); // the pull did run, and completed
	}

	@Test
	public void unreachableServerLeavesTheScreensEmpty() throws Exception {
		startServer(data());
		server.stop();
		homeActivity home = start(homeActivity.class, null);
		assertTrue(shown(home, R.id.tvhome1_1));
		assertEquals("", text(home, R.id.tvhome1_1));
		tabnewsActivity news = start(tabnewsActivity.class, null);
		assertTrue(ListScreensTest.rows((MyListView) news.findViewById(R.id.thirdlistview)).isEmpty());
		tabteacherActivity teacher = start(tabteacherActivity.class, null);
		assertTrue(ListScreensTest.rows((ListView) teacher.findViewById(R.id.secondlistview)).isEmpty());
	}
}
