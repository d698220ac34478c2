package pagecontent;

/**
 * The content of a document page, as a page detail hands it out (getContent / loadContent). No caller reads a
 * member of it yet, so it only names the type.
 */
public interface PageContent {
}
