/*
 * Declares encrypt, wrap, parse and decode operations over packet byte arrays.
 */
package packetcodec;

public interface ObjectProduct {
    byte[] encrypt(byte[] inData);

    byte[] wrapPayload(byte[] inData);

    CommandPacket parsePacket(byte[] inData, byte inLen);

    byte[] decode(byte[] inData, int inLen);
}
