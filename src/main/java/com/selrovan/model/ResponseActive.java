package com.selrovan.model;

import java.util.List;

/**
 * A page of the activity list: its entries (JSONObjects with title and summary), the index of
 * the last one given (end) and the list's size.
 */
public class ResponseActive {
	/**
	 * A raw List: every entry is a JSONObject, so cast each one.
	 */
	public List actives;
	public int end;
	public int size;
}
