/*
 * SAX handler that fills the given list with one DayiData per title element, taking its URL from
 * the content element after it. The constructor clears the list, so each parse replaces earlier
 * results.
 */
package com.ralrefen;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** getdayi.jsp: 每个科目一个title和一个content(页面地址) */
public class ParseDayiDataHandler extends DefaultHandler {

	private List<DayiData> Info = null;
	private DayiData dd = null;
	private StringBuilder text = new StringBuilder();

	public ParseDayiDataHandler(List<DayiData> info) {
		Info = info;
		Info.clear();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text is reset at each start tag and appended across characters calls, because SAX may
		// split one element's text.
		text.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("title")) {
			dd = new DayiData();
			dd.setTitle(text.toString());
			Info.add(dd);
		}
		// content fills the object created by the latest title, so a title must come before its
		// content.
		if (qName.equals("content")) {
			dd.setUrl(text.toString());
		}
	}
}
