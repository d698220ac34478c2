package com.alrivik.feature.study.edit;

/**
 * A document genre: the classification a page was recognised as, by name (EditStatHelper puts it
 * into the document stats).
 */
public class DocumentGenre {
    private final String name;

    public DocumentGenre(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
