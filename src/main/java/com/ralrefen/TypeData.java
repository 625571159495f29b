/*
 * Serializable id and title of one subcategory, filled by ParseTypeDataHandler.
 */
package com.ralrefen;

import java.io.Serializable;

public class TypeData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String strId;
	private String strTitle;

	public String getStrId() {
		return strId;
	}
	public void setStrId(String strId) {
		this.strId = strId;
	}
	public String getStrTitle() {
		return strTitle;
	}
	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}
}
