package app.codec2;

/**
 * Base of the short-array reader and writer: keeps the current position, counted in shorts.
 */
public abstract class ShortCursor {
   private int position;

   /**
    * The index of the next short to read or write; it starts at 0.
    */
   public final int position() {
      return position;
   }

   /**
    * Moves the position forward by the given number of shorts.
    */
   protected final void advance(int count) {
      position += count;
   }
}
