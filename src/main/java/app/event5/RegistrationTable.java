package app.event5;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import web.view.BrowserWebView;

public class RegistrationTable {
    public static class Registration {
        Set<Integer> codes = new HashSet<>();
        Set<String> names = new HashSet<>();

        Registration(Set<Integer> codes, Set<String> names) {
            // Copies the builder's sets, so later builder changes do not alter this registration.
            this.codes.addAll(codes);
            this.names.addAll(names);
        }
    }

    private List<Registration> registrations = new ArrayList<>();

    /**
     * Returns the live list, not a copy.
     */
    public List<Registration> getRegistrations() {
        return registrations;
    }

    public static class RegistrationBuilder {
        private final RegistrationTable registry;
        private Set<Integer> codes = new HashSet<>();
        private Set<String> names = new HashSet<>();

        public RegistrationBuilder(RegistrationTable registry) {
            this.registry = registry;
        }

        /**
         * Replaces the target codes rather than adding to them; a null element would throw.
         */
        public RegistrationBuilder withTargets(BrowserWebView... webViews) {
            codes.clear();
            if (webViews != null) {
                for (BrowserWebView webView : webViews) {
                    codes.add(webView.hashCode());
                }
            }
            return this;
        }

        /**
         * Replaces any names with the code as a string, which the dispatcher looks up by code.
         */
        public RegistrationBuilder withCode(int sysCode) {
            names.clear();
            names.add(String.valueOf(sysCode));
            return this;
        }

        public RegistrationBuilder withNamesForVersion(int version, String... names) {
            this.names.clear();
            if (names != null) {
                for (String method : names) {
                    boolean use = false;
                    if (!TextUtils.isEmpty(method)) {
                        // A name is kept only if its first underscore starts "_" plus version. For
                        // version 1, "x_1" and "x_12" are kept and "a_2_1" is dropped.
                        if (method.contains("_" + version)) {
                            if (method.indexOf("_") == method.indexOf("_" + version)) {
                                use = true;
                            }
                        }
                    }
                    if (use) {
                        this.names.add(method);
                    }
                }
            }
            return this;
        }

        /**
         * Code 0 is the dispatcher's global bucket, reached from any web view.
         */
        public RegistrationBuilder withDefaultCode() {
            this.codes.clear();
            this.codes.add(0);
            return this;
        }

        public RegistrationBuilder addRegistration() {
            // Codes and names stay set after this call, so the next registration reuses whatever
            // is not replaced.
            registry.registrations.add(new Registration(codes, names));
            return this;
        }

        public RegistrationTable build() {
            return registry;
        }
    }
}
