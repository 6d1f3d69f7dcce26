/*
 * Order data lives here as plain strings. Every field except remark is public, so code can read or
 * write it directly or through the accessors. remark can be reached only through its getter and
 * setter. No accessor checks or converts a value.
 */
package com.valtano.sdk.core.model;

import java.io.Serializable;

/**
 * Serializable through Java's default mechanism, so renaming or retyping a field changes the
 * serialized form.
 */
public final class OrderInfo implements Serializable {
    public String name;
    public String title;
    public String description;
    public String imageUrl;
    /**
     * Kept as a string, so no numeric parsing or rounding happens here.
     */
    public String price;
    public String currency;
    public String productId;
    public String orderNo;
    public String attachment;
    public String notifyUrl;
    /**
     * Stored and returned exactly as given; nothing in this class computes or checks it.
     */
    public String sign;
    public String time;
    public String status;
    /**
     * Private, unlike the other fields, so it can be reached only through setRemark and getRemark.
     */
    private String remark;

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * description has a getter but no setter, so it can be set only by assigning the public field.
     */
    public final String getDescription() {
        return this.description;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final String getPrice() {
        return this.price;
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    public final String getProductId() {
        return this.productId;
    }

    public final void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public final String getOrderNo() {
        return this.orderNo;
    }

    public final void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public final String getAttachment() {
        return this.attachment;
    }

    public final void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public final String getNotifyUrl() {
        return this.notifyUrl;
    }

    public final void setSign(String sign) {
        this.sign = sign;
    }

    public final String getSign() {
        return this.sign;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String getTime() {
        return this.time;
    }

    /**
     * status has no setter either and is written through the public field.
     */
    public final String getStatus() {
        return this.status;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final String getRemark() {
        return this.remark;
    }
}
