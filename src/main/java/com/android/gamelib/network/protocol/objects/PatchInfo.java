/*
 * Plain data holder describing one downloadable patch. Eight fields carry ByteField indexes 0 to
 * 7, in the order they are declared, and mix String, int, byte and long types. Every accessor
 * stores or returns its field directly, with no validation, defaults or derived values. A newly
 * built instance holds null strings and zero numbers until the setters are called.
 */
package com.android.gamelib.network.protocol.objects;

import com.android.gamelib.network.protocol.serializer.ByteField;

public class PatchInfo
{
    //安装包名
    @ByteField(index = 0)
    private String identify;

    //补丁版本
    @ByteField(index = 1)
    private int    modVer;

    //补丁下载地址
    @ByteField(index = 2)
    private String fileUrl;

    //别名
    @ByteField(index = 3)
    private String fileAlias;

    //补丁类型
    @ByteField(index = 4)
    private byte   patchType;

    /**
     * A long holds sizes beyond the int range, and the setter also accepts negative values.
     */
    @ByteField(index = 5)
    private long   fileSize;

    /**
     * Indexes 6 and 7 are two String slots with no logic of their own; they are written and read
     * only through the plain accessors below.
     */
    @ByteField(index = 6)
    private String Reserved1;

    @ByteField(index = 7)
    private String Reserved2;

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public int getModVer() {
        return modVer;
    }

    public void setModVer(int modVer) {
        this.modVer = modVer;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileAlias() {
        return fileAlias;
    }

    public void setFileAlias(String fileAlias) {
        this.fileAlias = fileAlias;
    }

    public byte getPatchType() {
        return patchType;
    }

    public void setPatchType(byte patchType) {
        this.patchType = patchType;
    }

    public String getReserved1() {
        return Reserved1;
    }

    public void setReserved1(String reserved1) {
        Reserved1 = reserved1;
    }

    public String getReserved2() {
        return Reserved2;
    }

    public void setReserved2(String reserved2) {
        Reserved2 = reserved2;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
