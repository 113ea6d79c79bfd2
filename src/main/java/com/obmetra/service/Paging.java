/*
 * Holds the page position and size for a listing: current page, entries per page, total entries
 * and total pages. setTotalPage derives the page count from totalNumOfEntry and entryPerPage, so
 * both must be set before it is called.
 */
package com.obmetra.service;

public class Paging {
	private Integer pageNum;
	private Integer entryPerPage;
	private Integer totalPage;
	private Integer totalNumOfEntry;
	
	public Paging(Integer pageNum, Integer totalPage, Integer totalNumOfEntry, Integer entryPerPage) {
		this.pageNum = pageNum;
		this.totalPage = totalPage;
		this.totalNumOfEntry = totalNumOfEntry;
		this.entryPerPage = entryPerPage;
	}
	
	public int getEntryOffset() {
		// Gives the zero-based offset of the first entry on the current page: with 20 per page,
		// page 3 starts at 20 * 2 = 40, and page 1 gives 0. Both values are unboxed here, so
		// neither may be null.
		return entryPerPage * (pageNum - 1);
	}
	public Integer getEntryPerPage() {
		return entryPerPage;
	}
	public Integer getPageNum() {
		return pageNum;
	}
	public Integer getTotalNumOfEntry() {
		return totalNumOfEntry;
	}
	public Integer getTotalPage() {
		return totalPage;
	}
	public void setEntryPerPage(Integer entryPerPage) {
		this.entryPerPage = entryPerPage;
	}
	public void setPageNum(Integer pageNum) {
		this.pageNum = pageNum;
	}
	public void setTotalNumOfEntry(Integer totalNumOfEntry) {
		this.totalNumOfEntry = totalNumOfEntry;
	}
	public void setTotalPage() {
		// Rounds up: 45 entries at 20 per page give ceil(2.25) = 3. Zero entries give 0, which the
		// next step turns into 1, so an empty listing still reports one page.
		totalPage = (int) Math.ceil(((float)getTotalNumOfEntry())/((float)entryPerPage));
		if (totalPage == 0) {
			totalPage = 1;
		}

	}

	@Override
	public String toString() {
		return "Paging [pageNum=" + pageNum + ", totalPage=" + totalPage
				+ ", totalNumOfEntry=" + totalNumOfEntry + ", entryPerPage="
				+ entryPerPage + "]";
	}

	/**
	 * Starts on page 1 of 1 with no entries. entryPerPage stays null, so it must be set before
	 * getEntryOffset or setTotalPage is called.
	 */
	public Paging() {
		this.pageNum = 1;
		this.totalPage = 1;
		totalNumOfEntry = 0;
	}
}
