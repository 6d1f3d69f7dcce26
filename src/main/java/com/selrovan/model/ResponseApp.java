package com.selrovan.model;

import java.util.List;

/**
 * A page of the featured apps: its entries (JSONObjects with name, packageName, icon and
 * downloadUrl), where the next page starts and the list's size.
 */
public class ResponseApp {
	/**
	 * A raw List: every entry is a JSONObject, so cast each one.
	 */
	public List apps;
	public int nextStart;
	public int totalSize;
}
