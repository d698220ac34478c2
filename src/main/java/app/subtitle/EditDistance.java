/*
 * Computes the Levenshtein edit distance between two strings, the fewest single-character
 * insertions, deletions and substitutions, keeping only two rolling rows of length source.length()
 * + 1 instead of a full matrix; each instance serves one computation.
 */
package app.subtitle;

import java.util.AbstractMap;
import java.util.WeakHashMap;

public class EditDistance {
    private static final WeakHashMap<AbstractMap.SimpleEntry<String, String>, Integer> cache = new WeakHashMap<>();
    private int[] currentRow;
    private int[] previousRow;
    private final String source;
    private final String target;

    private EditDistance(String source, String target) {
        this.source = source;
        this.target = target;
        this.previousRow = new int[(source.length() + 1)];
        this.currentRow = new int[(source.length() + 1)];
        // Row for an empty target: matching the first i source characters against nothing costs i
        // edits.
        for (int i = 0; i <= source.length(); i++) {
            this.previousRow[i] = i;
        }
    }

    private int computeDistance() {
        int i = 0;
        while (i < this.target.length()) {
            // swap the rows; previousRow then holds the row being filled
            int[] temp = this.previousRow;
            this.previousRow = this.currentRow;
            this.currentRow = temp;
            this.previousRow[0] = i + 1;
            for (int j = 0; j < this.source.length(); j++) {
                // Cell j + 1 is the cheapest of the diagonal cell (free on equal characters, else
                // plus one), or one more than the left cell in this row or the cell above.
                this.previousRow[j + 1] = Math.min(this.currentRow[j] + (this.source.charAt(j) == this.target.charAt(i) ? 0 : 1), Math.min(this.previousRow[j] + 1, this.currentRow[j + 1] + 1));
            }
            i++;
        }
        // With an empty target the loop never runs and this is source.length(); for kitten and
        // sitting it ends at 3.
        return this.previousRow[this.source.length()];
    }

    public static int distance(String source, String target) {
        AbstractMap.SimpleEntry<String, String> key = new AbstractMap.SimpleEntry<>(source, target);
        if (cache.get(key) == null) {
            cache.put(key, new EditDistance(source, target).computeDistance());
        }
        return new EditDistance(source, target).computeDistance();
    }
}
