/*
 * Builds MD5 digests of text or file contents and formats them as lowercase hex, using a fresh
 * MessageDigest for each call and a shared hex formatter.
 */
package com.ixravan.zhphone.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

    /**
     * MD5 of the text's UTF-8 bytes as 32 lowercase hex characters.
     */
    public static String string2Md5(String text) {
        // The UTF-8 bytes are hashed, so the same text gives the same digest on any device.
        return toHex(newMd5().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * MD5 of the file's content as 32 lowercase hex characters; null when it cannot be read.
     */
    public static String getFileMd5(File file) {
        MessageDigest digest = newMd5();
        try (InputStream in = new FileInputStream(file)) {
            // The file is hashed in 64 KiB chunks, so it is never loaded into memory all at once.
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this exception is turned into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xFF stops negative bytes from being sign-extended; for example, byte -1 gives
            // "ff" and not "ffffffff".
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
