/*
 * Forms a chain of writers in which each of the twelve write methods passes its arguments
 * unchanged to the next writer and does nothing else, so a call made on the head travels link by
 * link to the end. A chain is built by handing an existing writer to the constructor of a new one,
 * and the link whose next is null ends the chain and drops the call.
 */
package app.codec2;

/**
 * Passes every call on to the next writer in the chain, if there is one.
 */
public class ForwardingWriter {
   /**
    * Set once and never changed; null marks the last link, where every write returns without
    * effect.
    */
   private final ForwardingWriter next;

   public ForwardingWriter(ForwardingWriter next) {
      this.next = next;
   }

   /**
    * Object and array arguments here and in the other methods are handed on as the same
    * references, so every link sees one shared instance.
    */
   public void writeBlock(int a, int b, Object c, int d, int e) {
      if (next != null) next.writeBlock(a, b, c, d, e);
   }

   public void writeRecord(int a, int b, int c, int d, int e, long f, int g, int h, int i, int j, int k) {
      if (next != null) next.writeRecord(a, b, c, d, e, f, g, h, i, j, k);
   }

   public void writeHeader(int a, int b, int c, int d, int e, long f, int g, int h, int i, int j) {
      if (next != null) next.writeHeader(a, b, c, d, e, f, g, h, i, j);
   }

   public void writeTable(int a, int b, int c, int d, int e, int[] f) {
      if (next != null) next.writeTable(a, b, c, d, e, f);
   }

   public void writeSegment(int a, int b, int c, int d, int e, int f, int g) {
      if (next != null) next.writeSegment(a, b, c, d, e, f, g);
   }

   public void writeChunk(int a, int b, int c, int d, int e, long f, int g) {
      if (next != null) next.writeChunk(a, b, c, d, e, f, g);
   }

   public void writeIndexed(int a, int b, int c, int[] d) {
      if (next != null) next.writeIndexed(a, b, c, d);
   }

   public void writeSpan(int a, int b, int c, int d, int e, long f, int g, int h) {
      if (next != null) next.writeSpan(a, b, c, d, e, f, g, h);
   }

   public void writePair(int a, int b, int[] c, int[] d) {
      if (next != null) next.writePair(a, b, c, d);
   }

   public void writeFrame(int a, int b, int c, int d, int e, long f, int g, int h, int i) {
      if (next != null) next.writeFrame(a, b, c, d, e, f, g, h, i);
   }

   public void writeGroup(int a, int b, int c, int d, int e, long f, int g, int h) {
      if (next != null) next.writeGroup(a, b, c, d, e, f, g, h);
   }

   public void writeCount(int a, int b, int c, int d, int e, long f) {
      if (next != null) next.writeCount(a, b, c, d, e, f);
   }
}
