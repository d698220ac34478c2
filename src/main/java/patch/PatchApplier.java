/*
 * Base for patch algorithms that write newFile from old and patch streams, returning a status
 * code.
 */
package patch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class PatchApplier {
	public abstract int applyPatch(
			final InputStream oldIn,
			final InputStream patchIn,
			final File newFile) throws IOException;
}
