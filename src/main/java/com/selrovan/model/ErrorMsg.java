package com.selrovan.model;

/**
 * An error the account SDK reports to its caller: a code and a message.
 */
public class ErrorMsg {
	public int code;
	public String msg;

	/**
	 * code and msg are kept as given; msg may be null.
	 */
	public ErrorMsg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}
