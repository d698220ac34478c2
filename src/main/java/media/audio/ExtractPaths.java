/*
 * Holds an extraction's input and output file paths, both fixed after construction; the name
 * argument is accepted but not stored.
 */
package media.audio;

public class ExtractPaths {

    private String inputPath;
    private String outputPath;

    public ExtractPaths(String name, String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public String getInputPath() {
        return inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }
}
