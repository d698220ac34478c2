/*
 * Returns soPath unchanged for every input, including null or empty values.
 */
package app.lib.mapper;

import android.content.Context;

class NoOpPathMapper implements PathMapper {
    private final Context context;

    NoOpPathMapper(Context context) {
        this.context = context;
    }

    @Override
    public String map(String soName, String soPath) {
        return soPath;
    }
}
