/*
 * Splits a 16-bit value into its high and low bytes and joins them again; masking the low byte
 * stops sign extension.
 */
package ble.firmware;

public abstract class ByteUtils {

    public static short
    combineBytes(byte bHigh, byte bLow) {
        return (short) ((bHigh << 8) + (bLow & 0xFF));
    }

    public static byte
    highByte(short v) {
        return (byte) (v >> 8);
    }

    public static byte
    lowByte(short v) {
        return (byte) (v & 0xFF);
    }
}
