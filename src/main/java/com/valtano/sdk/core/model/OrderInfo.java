package com.valtano.sdk.core.model;

import java.io.Serializable;

/**
 * Serializable order record that keeps every value as a string, including price and time. Nothing
 * is parsed or checked here. No serialVersionUID is declared, so adding, removing or renaming
 * members changes the computed one, and copies serialized before the change will no longer read
 * back.
 */
public final class OrderInfo implements Serializable {
    public String name;
    public String title;
    public String description;
    public String imageUrl;
    public String price;
    public String currency;
    public String productId;
    public String orderNo;
    public String attachment;
    public String notifyUrl;
    public String sign;
    public String time;
    public String status;
    /**
     * Private but not transient, so remark is serialized along with the public fields.
     */
    private String remark;

    public final String getName() {
        return this.name;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    /**
     * description and status have getters only; they are written through the public fields.
     */
    public final String getDescription() {
        return this.description;
    }

    public final void setImageUrl(String str) {
        this.imageUrl = str;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setPrice(String str) {
        this.price = str;
    }

    public final String getPrice() {
        return this.price;
    }

    public final void setCurrency(String str) {
        this.currency = str;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final void setProductId(String str) {
        this.productId = str;
    }

    public final String getProductId() {
        return this.productId;
    }

    public final void setOrderNo(String str) {
        this.orderNo = str;
    }

    public final String getOrderNo() {
        return this.orderNo;
    }

    public final void setAttachment(String str) {
        this.attachment = str;
    }

    public final String getAttachment() {
        return this.attachment;
    }

    public final void setNotifyUrl(String str) {
        this.notifyUrl = str;
    }

    public final String getNotifyUrl() {
        return this.notifyUrl;
    }

    public final void setSign(String str) {
        this.sign = str;
    }

    public final String getSign() {
        return this.sign;
    }

    public final void setTime(String str) {
        this.time = str;
    }

    public final String getTime() {
        return this.time;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setRemark(String str) {
        this.remark = str;
    }

    public final String getRemark() {
        return this.remark;
    }
}
