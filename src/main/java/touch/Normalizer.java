/*
 * Maps a float from inMin..inMax onto outMin..outMax linearly, clamping the input fraction to 0..1
 * first; the no-argument constructor makes both ranges 0..1.
 */
package touch;

public class Normalizer {
    private float outMin;
    private float outMax;
    private float inMax;
    private float inMin;

    public Normalizer() {
        this.outMin = 0.0F;
        this.outMax = 1.0F;
        this.inMin = 0.0F;
        this.inMax = 1.0F;
    }

    // The first two parameters are not used.
    public Normalizer(float coefficientK, float coefficient, float outMin, float outMax, float inMin, float inMax) {
        this.outMin = outMin;
        this.outMax = outMax;
        this.inMin = inMin;
        this.inMax = inMax;
    }

    public float getInMax() {
        return this.inMax;
    }

    public float getInMin() {
        return this.inMin;
    }

    public float normalize(float x) {
        // Example: inMin 0, inMax 1080 and x 1620 give 1.5, clamped to 1; equal inMin and inMax
        // divide by zero.
        float normalized = (x - this.inMin) / (this.inMax - this.inMin);
        normalized = Math.max(Math.min(normalized, 1.0F), 0.0F);
        return normalized * (this.outMax - this.outMin) + this.outMin;
    }
}
