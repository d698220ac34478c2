/*
 * Appends shorts to a growable array at the inherited cursor position and hands back what was
 * written through toArray; writeInt stores the low half first, the order ShortArrayReader.readInt
 * expects.
 */
package app.codec2;

public final class ShortArrayWriter extends ShortCursor {
   private short[] buffer;

   public ShortArrayWriter(int initSize) {
      if (initSize < 0) {
         throw new IllegalArgumentException("initSize < 0");
      }
      buffer = new short[initSize];
   }

   public short[] toArray() {
      int size = position();
      short[] current = buffer;
      // A full buffer is returned itself, uncopied; otherwise a copy trimmed to the written length
      // is returned.
      if (size == current.length) {
         return current;
      } else {
         short[] copy = new short[size];
         System.arraycopy(current, 0, copy, 0, size);
         return copy;
      }
   }

   public void writeShort(short value) {
      int p = position();
      short[] current = buffer;
      if (current.length - p < 1) {
         // grow by half, but always by at least one slot
         short[] newBuf = new short[Math.max(current.length + (current.length >> 1), p + 1)];
         System.arraycopy(current, 0, newBuf, 0, p);
         buffer = newBuf;
      }
      buffer[position()] = value;
      advance(1);
   }

   public void writeShortPair(short value1, short value2) {
      writeShort(value1);
      writeShort(value2);
   }


   public void writeShortTriple(short value1, short value2, short value3) {
      this.writeShort(value1);
      this.writeShort(value2);
      this.writeShort(value3);
   }

   public void writeInt(int value) {
      // The casts keep bits 0-15 and then bits 16-31, so 0x00020001 is written as 1 then 2.
      this.writeShort((short)value);
      this.writeShort((short)(value >> 16));
   }

}
