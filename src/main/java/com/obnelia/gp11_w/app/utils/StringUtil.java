package com.obnelia.gp11_w.app.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Conversions between the hosts' bytes and the hex, binary and text forms the screens use.
 */
public class StringUtil {

    /** Two upper-case hex digits per byte, separated by spaces: {0x08, 0x30} gives "08 30". */
    public static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Bracketed hex list for logs: {0x08, 0x30} gives "[08, 30]". */
    public static String foramtByteArray(byte[] data) {
        return "[" + bytesToHex(data).replace(" ", ", ") + "]";
    }

    /** The text the bytes carry, with 0x00 padding dropped. */
    public static String setString(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : data) {
            if (b != 0) {
                out.write(b);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Eight binary digits, most significant first: (byte) 0x80 gives "10000000". */
    public static String byteToBinaryString(byte b) {
        return Integer.toBinaryString((b & 0xFF) | 0x100).substring(1);
    }

    /** Binary digits to two hex digits: "00000100" gives "04". */
    public static String binaryStringToHex02(String binary) {
        return String.format("%02X", Integer.parseInt(binary, 2));
    }

    /** Seven week flags to two hex digits: "1111111" gives "7F". */
    public static String binaryStringToHex(String binary) {
        return binaryStringToHex02(binary);
    }

    /** Four binary digits per hex digit: "7F" gives "01111111". */
    public static String hexStringToBinary(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i++) {
            int v = Character.digit(hex.charAt(i), 16);
            sb.append(Integer.toBinaryString(v | 0x10).substring(1));
        }
        return sb.toString();
    }

    /** A BCD byte as its two digits: 0x05 gives "05". */
    public static String intTo16(int b) {
        return String.format("%02X", b & 0xFF);
    }

    /** One nibble as one hex digit: 10 gives "A". */
    public static String intTo1603(int nibble) {
        return Integer.toHexString(nibble).toUpperCase();
    }

    /** Sixteen nibbles as digits with the 'F' padding dropped. */
    public static String bytesToPhone(byte[] data) {
        return bytesToHex(data).replace(" ", "").replace("F", "");
    }

    /** A nibble as three flags, most significant first: 5 gives "101". */
    public static String getSmsState(int state) {
        return Integer.toBinaryString((state & 7) | 8).substring(1);
    }

    /** Binary digits to their value: "101" gives 5. */
    public static int binaryToAlgorism02(String binary) {
        return Integer.parseInt(binary, 2);
    }
}
