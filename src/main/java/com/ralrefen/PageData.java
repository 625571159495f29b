/*
 * Serializable holder for paging state: the total page count and the current page number, each a
 * long that is 0 until set.
 */
package com.ralrefen;

import java.io.Serializable;

public class PageData implements Serializable {

	private static final long serialVersionUID = 2910020836762368535L;
	private long totalpage;
	private long curpage;
	
	public long getTotalpage() {
		return totalpage;
	}
	public void setTotalpage(long totalpage) {
		this.totalpage = totalpage;
	}
	public long getCurpage() {
		return curpage;
	}
	public void setCurpage(long curpage) {
		this.curpage = curpage;
	}
}
