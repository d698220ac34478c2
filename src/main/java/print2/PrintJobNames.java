package print2;

/**
 * Print job name generator
 */
public final class PrintJobNames {

    /**
     * Generate a job name from the current time; the item is not used
     */
    public static String generateJobName(PrintItem item) {
        // Two calls in the same millisecond produce the same name.
        return "printJob_" + System.currentTimeMillis();
    }
}
