/*
 * Holds the settings of one extra share item (name, hint, preset value text, a required flag and a
 * maximum length), which are set through the chained ExtraBuilder.
 */
package app.share5;

public class ShareExtra {

    public String name;
    public String hint;
    public String valueText;
    public boolean required;
    public int maxLength;

    /**
     * The constructor is private, so instances come only from ExtraBuilder.build.
     */
    private ShareExtra() {
    }

    public static class ExtraBuilder {
        private String name;
        private String hint;
        private String valueText;
        private boolean required;
        private int maxLength;

        public ExtraBuilder setName(String name) {
            this.name = name;
            return this;
        }
        public ExtraBuilder setHint(String hint) {
            this.hint = hint;
            return this;
        }
        public ExtraBuilder setValueText(String valueText) {
            this.valueText = valueText;
            return this;
        }
        public ExtraBuilder setRequired(boolean required) {
            this.required = required;
            return this;
        }
        public ExtraBuilder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }
        /**
         * Copies each field into a new instance, so later setter calls do not change extras
         * already built; fields that were never set stay null, false or 0.
         */
        public ShareExtra build() {
            ShareExtra extra = new ShareExtra();
            extra.name = name;
            extra.hint = hint;
            extra.valueText = valueText;
            extra.required = required;
            extra.maxLength = maxLength;

            return extra;
        }
    }
}
