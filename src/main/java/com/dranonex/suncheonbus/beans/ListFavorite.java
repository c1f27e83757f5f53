package com.dranonex.suncheonbus.beans;

/**
 * One FAVORITE row. type 0 is a stop, type 1 a bus line; id is the stop's or the line's id.
 */
public class ListFavorite {
	private int    rowid;
	private int    type;
	private String title;
	private String subtitle;
	private String id;
	private int    seq;			// 정렬 순서

	public int getRowid() { return rowid; }
	public void setRowid(int p_rowid) { rowid = p_rowid; }

	public int getType() { return type; }
	public void setType(int p_type) { type = p_type; }

	public String getTitle() { return title; }
	public void setTitle(String p_title) { title = p_title; }

	public String getSubtitle() { return subtitle; }
	public void setSubtitle(String p_subtitle) { subtitle = p_subtitle; }

	public String getId() { return id; }
	public void setId(String p_id) { id = p_id; }

	public void setSeq(int p_seq) { seq = p_seq; }
}
