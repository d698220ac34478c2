/*
 * Marker type with no members, returned by PaperPageDetail.getTag.
 */
package app.paper.edit;

public interface PaperPageTag {
}
