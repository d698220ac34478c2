package app.graphics;

/**
 * Counts advance calls; at Integer.MAX_VALUE the count is halved so it stays positive.
 */
public class FrameCounter {

        private int count;


        public void advance(float deltaTimeSeconds) {
            count++;

            // Prevent overflow
            if (count == Integer.MAX_VALUE) {
                count = count / 2;
            }
        }


}
