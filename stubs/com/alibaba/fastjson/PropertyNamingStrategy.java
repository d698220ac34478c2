// Stand-in for the maker's fastjson library (kept off registries by the project rules): how bean field names are turned into JSON names.
package com.alibaba.fastjson;

public enum PropertyNamingStrategy {
    /** fieldName -> field_name */
    SnakeCase;

    public String translate(String name) {
        StringBuilder sb = new StringBuilder(name.length() + 4);
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
