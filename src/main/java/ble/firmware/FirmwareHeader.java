/*
 * Holds the fields parsed from the start of a firmware image: a type letter, a load address, a
 * length word and four checksum bytes. The checksum array is created here, so callers copy bytes
 * into it.
 */
package ble.firmware;

public class FirmwareHeader {

    public Character
            type;
    public short
            address,
            length;
    public byte[]
            checksum = new byte[4];

    public short
    getLength() {
        return length;
    }

    public byte[]
    getChecksum() {
        return checksum;
    }

    public short
    getAddress() {
        return address;
    }

    public void
    setType(Character type) {
        this.type = type;
    }

    public void
    setLength(short length) {
        this.length = length;
    }

    public void
    setAddress(short address) {
        this.address = address;
    }
}
