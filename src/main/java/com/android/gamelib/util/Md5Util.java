/*
 * Turns byte arrays and files into MD5 digests written as lower-case hex. md5 and bytesToHex work
 * on bytes. fileMd5Hex streams a file through them. md5FileAsync runs fileMd5Hex on a new thread
 * and reports the result through a Handler.
 */
package com.android.gamelib.util;

import android.os.Handler;
import android.os.Message;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * Hashes the file on a worker thread, then posts okWhat with the lower-case hex digest as obj,
     * or failWhat when the file cannot be read.
     */
    public void md5FileAsync(final String path, final int okWhat, final int failWhat, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    // If hashing fails, obj stays null and only what tells the caller what
                    // happened.
                    msg.obj = fileMd5Hex(path);
                    msg.what = okWhat;
                } catch (Exception e) {
                    msg.what = failWhat;
                }
                // Sent from the worker thread; the Handler delivers the message on its own
                // looper's thread.
                handler.sendMessage(msg);
            }
        }.start();
    }

    public static String fileMd5Hex(String path) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            // FileInputStream.read returns -1 at end of file, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        }
        return bytesToHex(digest.digest());
    }

    public static byte[] md5(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // The & 0xff stops a negative byte from being sign-extended, so -1 gives "ff" and 0x0a
            // gives "0a"; a 16-byte digest becomes 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
