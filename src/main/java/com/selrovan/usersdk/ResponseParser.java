/*
 * Parses the server's JSON list pages into ResponseActive or ResponseApp, keeping each list entry
 * as a raw JSONObject for the caller to read. Fields are filled in order, list first and then the
 * two counts, so a page missing a later key keeps what was read before it; any JSONException is
 * logged and the partly or wholly empty response is still returned.
 */
package com.selrovan.usersdk;

import com.selrovan.model.ResponseActive;
import com.selrovan.model.ResponseApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the account server's list pages; an unreadable page reads as empty.
 */
class ResponseParser {
	static ResponseActive getActives(String json) {
		ResponseActive response = new ResponseActive();
		try {
			JSONObject page = new JSONObject(json);
			response.actives = entries(page.getJSONArray("actives"));
			response.end = page.getInt("end");
			response.size = page.getInt("size");
		} catch (JSONException e) {
			Logger.info("ResponseParser", "unreadable activities: " + e);
		}
		return response;
	}

	static ResponseApp getCpApps(String json) {
		ResponseApp response = new ResponseApp();
		try {
			JSONObject page = new JSONObject(json);
			response.apps = entries(page.getJSONArray("apps"));
			response.nextStart = page.getInt("nextStart");
			response.totalSize = page.getInt("totalSize");
		} catch (JSONException e) {
			Logger.info("ResponseParser", "unreadable apps: " + e);
		}
		return response;
	}

	/**
	 * getJSONObject throws when an element is not an object, so one such element fails the whole
	 * list.
	 */
	private static List entries(JSONArray array) throws JSONException {
		List entries = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			entries.add(array.getJSONObject(i));
		}
		return entries;
	}
}
