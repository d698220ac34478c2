/*
 * Page update carrying a single toggled boolean, false unless setToggled(true) is called, read
 * from its Builder2 on each call.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import updatesupport.ToggleMarker;

public class PageUpdateToggle extends PageUpdateModel {

    private final Builder2 builder;

    /**
     * Package-private, so only code in this package, such as Builder2.build, creates it; the
     * marker argument is unused and passed as null.
     */
    PageUpdateToggle(Builder2 builder, ToggleMarker notThis) {
        super(builder);
        this.builder = builder;
    }

    public boolean isToggled() {
        return builder.isToggled();
    }

    public static class Builder2 extends PageUpdateBuilder<Builder2, PageUpdateToggle> {

        private boolean toggled = false;

        public PageUpdateToggle build() {
            return new PageUpdateToggle(this, null);
        }

        public boolean isToggled() {
            return toggled;
        }

        public Builder2 setToggled(boolean toggled) {
            this.toggled = toggled;
            return this;
        }
    }
}
