/*
 * Holds one detection result; detectQrCode reads only its text.
 */
package qrcode.jsapi;

public class QrCodeResult {
    public int[] cornerPoints;
    public int format;
    public String text;
    public int[] xCoords;
    public int[] yCoords;
}
