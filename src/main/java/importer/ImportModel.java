package importer;

/**
 * What the home page presenter holds its import-entry provider as; app.importer2.ImportModelProvider
 * implements it.
 */
public interface ImportModel {
}
