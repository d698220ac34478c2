/*
 * Contract for installing a patch file given its path, returning an integer result code.
 */
package tinker.patch2;

public interface PatchInstaller {
    public int tryInstall(String patch);
}
