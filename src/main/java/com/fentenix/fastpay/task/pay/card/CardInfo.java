package com.fentenix.fastpay.task.pay.card;

import com.fentenix.fastpay.message.param.ParamItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** A card and its holder's details, by the protocol's parameter names (CardNum, BankName, ...). */
public class CardInfo {
    /**
     * These are the only names parse reads; set maps each one to its field.
     */
    private static final String[] KEYS = { "CardNum", "BankName", "BankCode", "CardType", "CDTType",
            "CDTNum", "PhoneNum", "CVN2", "TimeAvailable", "SmsCheckCode" };

    public String cardNo;
    public String bankName;
    public String bankCode;
    /** "1" debit, "2" credit. */
    public String cardType;
    public String cdtType;
    public String cdtNum;
    public String phoneNum;
    public String cvn2;
    public String timeAvailable;
    public String smsCheckCode;

    /**
     * Reads a get-items answer's card info, a JSON object such as
     * {"CardNum":"6222021234567890","BankName":"招商银行","BankCode":"0308","CardType":"1"};
     * a name it lacks reads as "".
     */
    public static CardInfo parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            CardInfo info = new CardInfo();
            // Names not in KEYS are ignored, even when present in the JSON.
            for (String key : KEYS) {
                info.set(key, o.optString(key));
            }
            return info;
        } catch (JSONException e) {
            // The error is rethrown unchecked, with the text that failed in the message.
            throw new IllegalArgumentException("card info is not a JSON object: " + json, e);
        }
    }

    /** Reads a list of ParamItem; of two items with one key the later wins. */
    public static CardInfo fromParams(ArrayList params) {
        CardInfo info = new CardInfo();
        for (Object param : params) {
            // Each element must be a ParamItem, else a ClassCastException is thrown. A null key
            // makes the switch throw. Fields that no item names stay null, unlike after parse.
            info.set(((ParamItem) param).key, ((ParamItem) param).value);
        }
        return info;
    }

    private void set(String key, String value) {
        // Matching is exact and case-sensitive; an unknown key falls to default and changes
        // nothing.
        switch (key) {
        case "CardNum": cardNo = value; break;
        case "BankName": bankName = value; break;
        case "BankCode": bankCode = value; break;
        case "CardType": cardType = value; break;
        case "CDTType": cdtType = value; break;
        case "CDTNum": cdtNum = value; break;
        case "PhoneNum": phoneNum = value; break;
        case "CVN2": cvn2 = value; break;
        case "TimeAvailable": timeAvailable = value; break;
        case "SmsCheckCode": smsCheckCode = value; break;
        default: break;
        }
    }
}
