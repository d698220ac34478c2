/*
 * Empty marker interface extended by every key type in the module registry; it carries the Api
 * annotation.
 */
package app.module2;

import com.uc.anticheat.drc.annotation.Api;

@Api
public interface Module {
}
