/*
 * Reads unsigned 16-bit values from a short array at the inherited cursor position, and builds
 * ints and longs from two or four of them with the first short in the lowest bits.
 */
package app.codec2;

import java.io.EOFException;

public final class ShortArrayReader extends ShortCursor {
   private final short[] shorts;

   public ShortArrayReader(short[] array) {
      if (array == null) {
         throw new NullPointerException("array == null");
      }
      shorts = array;
   }

   public boolean hasRemaining() {
      return position() < shorts.length;
   }

   public int readShort() throws EOFException {
      int result;
      try {
         result = shorts[position()] & 65535;
         advance(1);
      } catch (ArrayIndexOutOfBoundsException ex) {
         throw new EOFException();
      }

      return result;
   }

   public int readInt() throws EOFException {
      // The left operand is evaluated first, so the shorts {0x0001, 0x0002} give 0x00020001.
      return readShort() | readShort() << 16;
   }

   /**
    * If a later short hits the end, the earlier shorts stay consumed.
    */
   public long readLong() throws EOFException {
      return ((long)readShort()) |  ((long)readShort()) << 16
              |  ((long)readShort()) << 32 |  ((long)readShort()) << 48;
   }
}
