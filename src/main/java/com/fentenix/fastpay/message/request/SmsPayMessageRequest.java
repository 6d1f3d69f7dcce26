package com.fentenix.fastpay.message.request;

import com.fentenix.fastpay.protocol.ProtocolRequest;

import org.json.JSONException;
import org.json.JSONObject;

/** Pays an amount with a card and the SMS code sent for it; a value the card lacks is left out. */
public class SmsPayMessageRequest extends ProtocolRequest {
    public static final int COMMAND_ID = 4101;

    private final com.a.a.a.b.a card;
    private final String smsCode;
    private final Integer amount;

    public SmsPayMessageRequest(com.a.a.a.b.a card, String smsCode, Integer amount) {
        super(COMMAND_ID);
        this.card = card;
        this.smsCode = smsCode;
        this.amount = amount;
    }

    /** CardType is the card's flag: "0" debit, "1" credit. */
    @Override
    public String buildBody() throws JSONException {
        // smsCode and amount come from the arguments; if either is null it is dropped too, since
        // put skips null values. Amount stays a JSON number.
        return new JSONObject().put("CardNum", card.cardNo).put("BankCode", card.bankCode)
                .put("PhoneNum", card.phoneNum).put("CardType", card.cardTypeFlag).put("CVN2", card.cvn2)
                .put("TimeAvailable", card.timeAvailable).put("CDTNum", card.cdtNum)
                .put("SmsCheckCode", smsCode).put("Amount", amount).toString();
    }
}
