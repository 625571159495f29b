/*
 * SAX handler that fills the given list with one TypeData per id element, named by the title
 * element that follows it. The list is cleared on construction.
 */
package com.ralrefen;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** getitem.jsp: 每个子类一个id和一个title */
public class ParseTypeDataHandler extends DefaultHandler {

	private List<TypeData> Info = null;
	private TypeData td = null;
	private StringBuilder text = new StringBuilder();

	public ParseTypeDataHandler(List<TypeData> info) {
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
		// Clearing at every start tag leaves only the text of the element now ending.
		text.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("id")) {
			td = new TypeData();
			td.setStrId(text.toString());
			Info.add(td);
		}
		// title sets the name on the entry created by the latest id, so each id must come first.
		if (qName.equals("title")) {
			td.setStrTitle(text.toString());
		}
	}
}
