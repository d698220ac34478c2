/*
 * Module contract for committing a stat session and for reading the public args.
 */
package app.module;

import com.uc.anticheat.lorverex.export.annotation.Api;

import java.util.Map;

@Api
public interface StatSession extends ModuleApi {

    void commitSession(String pageName, int eventId,
            String arg1, String arg2, String arg3,
            String arg4, Map<String, String> ext);

    Map<String, String> getPublicArgs();
}
