/*
 * Holds a category and an ordered tag list, assembled step by step through Builder2.
 */
package app.paper.split2;

import java.util.ArrayList;
import java.util.List;

public class SplitTarget implements SplitMarker {

    private final String category;

    private final List<String> tags;

    private SplitTarget(List<String> tags, String category, String docId) {
        this.tags = tags;
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public List<String> getTags() {
        return tags;
    }


    public static class Builder2 {
        private final List<String> tags = new ArrayList<>();

        private final String name;
        private String category;

        public Builder2(String name) {
            this.name = name;
        }

        /**
         * Tags keep the order they were added in, and duplicates are kept.
         */
        public Builder2 addTag(String tag) {
            this.tags.add(tag);
            return this;
        }

        public Builder2 setCategory(String category) {
            this.category = category;
            return this;
        }

        /**
         * The category is null unless setCategory was called, and the builder's name is passed in
         * as the docId argument.
         */
        public SplitTarget build() {
            return new SplitTarget(tags, category, name);
        }

    }

}
