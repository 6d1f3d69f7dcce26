package com.a.a.a.b;

/**
 * Stand-in for the one-click pay SDK's card bean (billing, not rebuilt; the SDK names it
 * com.a.a.a.b.a): the card the pay screen submits. Only the setters the screen calls, and the
 * values they keep.
 */
public class a {
    public String bankCode;
    public String phoneNum;
    public String cardNo;
    /** "0" debit, "1" credit. */
    public String cardTypeFlag;
    public String cvn2;
    public String cdtNum;
    public String timeAvailable;

    public void b(String bankCode) {
        this.bankCode = bankCode;
    }

    public void c(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void d(String cardNo) {
        this.cardNo = cardNo;
    }

    public void e(String cardTypeFlag) {
        this.cardTypeFlag = cardTypeFlag;
    }

    public void f(String cvn2) {
        this.cvn2 = cvn2;
    }

    public void g(String cdtNum) {
        this.cdtNum = cdtNum;
    }

    public void h(String timeAvailable) {
        this.timeAvailable = timeAvailable;
    }
}
