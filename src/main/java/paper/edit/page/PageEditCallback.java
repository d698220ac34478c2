/*
 * Declares no methods; PaperPage casts its instance to PaperRequestController before use.
 */
package paper.edit.page;

public interface PageEditCallback {
}
