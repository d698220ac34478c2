// Stand-in for the maker's resource-id converter (not taken from any registry): keeps the class loader that R classes
// are looked up in, set by the app at start.
package com.mpaas.project.aar.convert.converter;

public class FinalR {
    private static volatile ClassLoader classLoader = FinalR.class.getClassLoader();

    public static void setClassLoader(ClassLoader loader) {
        if (loader != null) {
            classLoader = loader;
        }
    }
}
