/*
 * Checks StringUtil's byte, hex, binary and text conversions as a table of {result, expected}
 * pairs compared in one loop, so the first mismatch stops the test.
 */
package com.obnelia.gp11_w.app;

import com.obnelia.gp11_w.app.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** StringUtil's conversions between the hosts' bytes and the screens' hex, binary and text forms. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {
    /**
     * Keeps only each int's low 8 bits, so 0x93 or 0xFF can be written as plain numbers though
     * they exceed Byte.MAX_VALUE.
     */
    static byte[] b(int... v) {
        byte[] r = new byte[v.length];
        for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
        return r;
    }

    @Test
    public void conversions() {
        // Every result is computed while the array is built, so an exception in any conversion
        // fails the test before any comparison; the last row expects an Integer 5, which equals
        // only an Integer result, not a Long or the text "5".
        Object[][] cases = {
                {StringUtil.bytesToHex(b(0x08, 0x30, 0x93)).replace(" ", ""), "083093"},
                {StringUtil.setString(b('Z', 'o', 'n', 'e', ' ', '5', 0, 0)), "Zone 5"},
                {StringUtil.byteToBinaryString((byte) 0x05), "00000101"},
                {StringUtil.byteToBinaryString((byte) 0x80), "10000000"},
                {StringUtil.binaryStringToHex02("00000100"), "04"},
                {StringUtil.binaryStringToHex02("10000000"), "80"},
                {StringUtil.binaryStringToHex("1111111"), "7F"},
                {StringUtil.binaryStringToHex("0000001"), "01"},
                {StringUtil.hexStringToBinary("7F"), "01111111"},
                {StringUtil.intTo16(0x17), "17"},
                {StringUtil.intTo16(0x05), "05"},
                {StringUtil.intTo16((byte) 0x99), "99"},
                {StringUtil.intTo1603(10), "A"},
                {StringUtil.bytesToPhone(b(0x13, 0x80, 0x01, 0x23, 0x45, 0x6F, 0xFF, 0xFF)), "13800123456"},
                {StringUtil.getSmsState(5), "101"},
                {StringUtil.getSmsState(1), "001"},
                {StringUtil.binaryToAlgorism02("101"), 5},
        };
        // assertEquals takes the expected value first, hence c[1] before c[0].
        for (Object[] c : cases) assertEquals(c[1], c[0]);
    }
}
