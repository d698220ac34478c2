/*
 * Print item for a file source: the file name comes from the source path, and path stays null
 * until setPath stores one.
 */
package print2;

import app.util5.StringUtils2;

import app.file2.FileUtils3;

/**
 * Printable file given by its source path
 */
public class PdfPrintItem implements PrintItem {

    private final String source;
    private String path;
    private String fileName;

    public PdfPrintItem(String source) {
        this.source = source;
        fileName = FileUtils3.getFileName(source);
        // A blank name falls back to print_ plus the current millis plus .pdf.
        if (StringUtils2.isBlank(fileName)) {
            fileName = "print_" + System.currentTimeMillis() + ".pdf";
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getSource() {
        return source;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
