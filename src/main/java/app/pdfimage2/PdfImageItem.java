/*
 * Empty type under which PdfImageCollection stores its entries.
 */
package app.pdfimage2;

public class PdfImageItem {

}
