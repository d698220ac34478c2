/*
 * Module contract for committing one statistics event with a uid, flag, page, action, extra fields
 * and other tags.
 */
package app.module2;

import com.uc.anticheat.drc.annotation.Api;

import java.util.Map;

@Api
public interface StatModule2 extends Module {

    void commit(String uid, int flag, String page, String action, String aplus, String paplus, Map<String,String> extras);
}
