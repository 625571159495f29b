/*
 * Serializable record of one content item, holding every field as a string behind plain getters
 * and setters.
 */
package com.ralrefen;

import java.io.Serializable;

public class BaseData implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable as long as the fields don't
	 * change.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String parentId;
	private String title;
	private String title2;
	/**
	 * In the screen tests, method decides how an item opens: 1 loads the web pane, 2 plays a
	 * video, and any other value shows the text pane.
	 */
	private String method;
	private String content;
	private String isFav;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle2() {
		return title2;
	}
	public void setTitle2(String title2) {
		this.title2 = title2;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIsFav() {
		return isFav;
	}
	public void setIsFav(String isFav) {
		this.isFav = isFav;
	}
}
