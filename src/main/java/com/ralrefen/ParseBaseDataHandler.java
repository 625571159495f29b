/*
 * Turns SAX events from an XML response into BaseData records added to a caller-supplied list,
 * plus optional paging and image data. startElement records the tag and resets the text buffer,
 * characters fills the current record according to that tag, and endElement clears the tag. An id
 * element starts a new record tagged with the last typeid seen, and isFav finishes it and adds it
 * to the list.
 */
package com.ralrefen;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseBaseDataHandler extends DefaultHandler {

	private List<BaseData> Info = new ArrayList<BaseData>();
	private PageData data = null;
	private BaseData bd = null;
	private DayiData img = null;
	private String tagName = "";
	private String ParentId = "";
	private int iExistImg = 0;
	private StringBuilder text = new StringBuilder(); // 当前元素的文字,解析器可能分几段送来

	/**
	 * Each constructor empties the caller's list, which is then filled in place.
	 */
	public ParseBaseDataHandler(List<BaseData> info) {
		Info = info;
		Info.clear();
	}

	public ParseBaseDataHandler(List<BaseData> info, DayiData imageData) {
		Info = info;
		this.img = imageData;
		Info.clear();
	}

	public ParseBaseDataHandler(List<BaseData> info, PageData pageData,
			DayiData imageData) {

		Info = info;
		this.data = pageData;
		this.img = imageData;
		Info.clear();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		System.out.println("characters.tagName:" + tagName);
		text.append(ch, start, length);
		// Text can arrive in several chunks, so each call handles all the text so far. For
		// example, "12" sent as "1" then "2" sets the value to 1, then to 12.
		String temp = text.toString();
		if (tagName.equals("totalpage")) {
			// A totalpage element replaces any PageData passed in. curpage needs a PageData to
			// exist already, from the constructor or an earlier totalpage. Non-numeric text makes
			// parseLong throw, which ends the parse.
			data = new PageData();
			long ltotal = Long.parseLong(temp);
			System.out.println("ltotal:" + ltotal);
			data.setTotalpage(ltotal);
		}
		if (tagName.equals("curpage")) {
			long lcurpage = Long.parseLong(temp);
			System.out.println("++++++++++++++lcurpage:" + lcurpage);
			data.setCurpage(lcurpage);
		}
		if (tagName.equals("typeid")) {
			ParentId = temp;
			System.out.println("typeid:" + temp);
		}
		if (tagName.equals("subitem")) {
			System.out.println("subitem:" + temp);
		}
		if (tagName.equals("id")) {
			bd = new BaseData();
			bd.setParentId(ParentId);
			bd.setId(temp);
			System.out.println("id:" + temp);
		}
		if (tagName.equals("title")) {
			bd.setTitle(temp);
			System.out.println("title:" + temp);
		}
		if (tagName.equals("title2")) {
			bd.setTitle2(temp);
			System.out.println("title2:" + temp);
		}
		if (tagName.equals("method")) {
			bd.setMethod(temp);
			System.out.println("method:" + temp);
		}
		if (tagName.equals("content")) {

			bd.setContent(temp);
			System.out.println("content:" + temp);
		}
		if (tagName.equals("isFav")) {

			bd.setIsFav(temp);
			System.out.println("isFav:" + temp);
			// Later chunks of the same isFav text hand in the same bd object, and the contains
			// check stops it being added twice.
			if (Info != null && !Info.contains(bd))
				Info.add(bd);
		}

		// 图片
		if (iExistImg == 1) {
			if (tagName.equals("title")) {
				img = new DayiData();
				img.setTitle(temp);

			}
			if (tagName.equals("content")) {
				img.setUrl(temp);

			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
		System.out.println("endDocument");
	}

	@Override
	public void startDocument() throws SAXException {
		System.out.println("startDocument");
		if (Info != null)
			Info.clear();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		System.out.println("startElement tagName:" + localName + ",qName:"
				+ qName);
		tagName = qName;
		text.setLength(0);
		if (tagName.equalsIgnoreCase("guanggao")) {
			iExistImg = 1;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Cleared so whitespace between elements is not written into the last field.
		tagName = "";
		if (qName.equalsIgnoreCase("guanggao")) {
			iExistImg = 0;
		}
		
	}

	// 获取页面数据
	public PageData getPage() {
		return this.data;
	}

	// 获取图片数据
	public DayiData getImage() {
		return this.img;
	}

}
