package com.fentenix.fastpay.message.param;

/** One input of a pay request by its protocol name, e.g. key "PhoneNum". */
public class ParamItem {
    /**
     * CardInfo.fromParams matches this exactly and case-sensitively, and ignores an unknown key.
     */
    public String key;
    public String value;
}
