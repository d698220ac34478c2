/*
 * Groups three public mutable collections: string-keyed expectations and files, both kept in
 * insertion order, and a separate list of keys; nothing here keeps them aligned.
 */
package app.importer;

import scan.verify.ImageExpectation;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ImportCache {

    public final LinkedHashMap<String, ImageExpectation> entries = new LinkedHashMap<>();

    public final LinkedHashMap<String, File> files = new LinkedHashMap<>();

    public final List<String> order = new ArrayList<>();
}
