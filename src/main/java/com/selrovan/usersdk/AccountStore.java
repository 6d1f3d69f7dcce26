package com.selrovan.usersdk;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts logged in on this device, newest first and one per name, and the ticket of the
 * last login, kept in PrefUtils.
 */
public class AccountStore {
	/**
	 * Holds a JSON array of accounts, newest first. A missing value reads as "[]".
	 */
	static final String accountsKey = "yyh_accounts";
	static final String ticketKey = "yyh_ticket";

	public static String getTicket() {
		return PrefUtils.getString(ticketKey, "");
	}

	public static void clearTicket() {
		PrefUtils.putString(ticketKey, "");
	}

	public static List readAllAccounts() {
		List accounts = new ArrayList();
		try {
			// A first read with nothing stored gives an empty list, not an error.
			JSONArray array = new JSONArray(PrefUtils.getString(accountsKey, "[]"));
			for (int i = 0; i < array.length(); i++) {
				accounts.add(Account.fromJson(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			// Nothing is rethrown. Accounts read before the failing entry stay in the list.
			Logger.info("AccountStore", "unreadable accounts: " + e);
		}
		return accounts;
	}

	/**
	 * Puts the account first and keeps its ticket. An account without a loginWay (a ticket login)
	 * keeps the way and password saved for its name.
	 */
	static void saveAccount(Account account) {
		List accounts = readAllAccounts();
		for (Iterator it = accounts.iterator(); it.hasNext();) {
			Account saved = (Account) it.next();
			// Every saved entry with the same name is removed, so the list keeps one per name even
			// if duplicates were stored.
			if (saved.openName.equals(account.openName)) {
				if (account.loginWay.equals("")) {
					// This writes into the account passed in, so the caller's object carries the
					// saved way and password too.
					account.loginWay = saved.loginWay;
					account.password = saved.password;
				}
				it.remove();
			}
		}
		accounts.add(0, account);
		JSONArray array = new JSONArray();
		try {
			for (Object saved : accounts) {
				array.put(((Account) saved).toJson());
			}
		} catch (JSONException e) {
			Logger.info("AccountStore", "account not saved: " + e);
			// Neither the list nor the ticket is written, so they stay in step.
			return;
		}
		PrefUtils.putString(accountsKey, array.toString());
		PrefUtils.putString(ticketKey, account.ticket);
	}
}
