/*
 * Plain data holder for a module entry: an identifier, an int version, an MD5 string and one spare
 * string. Each field carries a ByteField index from 0 to 3, and each getter/setter pair stores or
 * returns its field with no checks.
 */
package com.android.gamelib.network.protocol.objects;

import com.android.gamelib.network.protocol.serializer.ByteField;

public class ModInfoExt
{
    @ByteField(index = 0, description = "安装包名")
    private String identify;

    @ByteField(index = 1)
    private int    modVer;
    /**
     * The checksum is kept as a String; nothing here checks its length, case or format.
     */
    @ByteField(index = 2)
    private String md5;

    @ByteField(index = 3)
    private String Reserverd1;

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

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getReserverd1() {
        return Reserverd1;
    }

    public void setReserverd1(String reserverd1) {
        Reserverd1 = reserverd1;
    }
}
