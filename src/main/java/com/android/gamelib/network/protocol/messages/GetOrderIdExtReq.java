/*
 * Lays out seven wire fields under code 126001 in index order: the nested TerminalInfo inline,
 * then the product id, the quantity, the two pay codes, the requested amount and the raw list of
 * offered pay types. The accessors only move values. PacketCodec reads the fields by reflection,
 * so the index values, not the declaration order or the accessors, fix the byte layout.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.TerminalInfo;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

/**
 * Asks the single pay server for an order id and the pay type to use among those the client offers.
 */
@SignalCode(messageCode = 126001)
public class GetOrderIdExtReq {
    /**
     * A null termInfo still takes space on the wire, written as a TerminalInfo with default
     * values.
     */
    @ByteField(index = 0)
    private TerminalInfo termInfo;

    @ByteField(index = 1)
    private String productId;

    @ByteField(index = 2)
    private int quantity;

    @ByteField(index = 3)
    private String internalPayCode;

    @ByteField(index = 4)
    private String externalPayCode;

    @ByteField(index = 5)
    private int requestPayAmount;

    /**
     * Written as a 4-byte length followed by each byte as is; null goes out as length -1, an empty
     * array as length 0.
     */
    @ByteField(index = 6)
    private byte[] clientSupportPayTypeList;

    public TerminalInfo getTermInfo() {
        return termInfo;
    }

    public void setTermInfo(TerminalInfo termInfo) {
        this.termInfo = termInfo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getInternalPayCode() {
        return internalPayCode;
    }

    public void setInternalPayCode(String internalPayCode) {
        this.internalPayCode = internalPayCode;
    }

    public String getExternalPayCode() {
        return externalPayCode;
    }

    public void setExternalPayCode(String externalPayCode) {
        this.externalPayCode = externalPayCode;
    }

    public int getRequestPayAmount() {
        return requestPayAmount;
    }

    public void setRequestPayAmount(int requestPayAmount) {
        this.requestPayAmount = requestPayAmount;
    }

    public byte[] getClientSupportPayTypeList() {
        return clientSupportPayTypeList;
    }

    public void setClientSupportPayTypeList(byte[] clientSupportPayTypeList) {
        this.clientSupportPayTypeList = clientSupportPayTypeList;
    }
}
