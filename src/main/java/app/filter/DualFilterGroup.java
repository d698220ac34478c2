/*
 * Builds a two-pass filter group from two vertex and fragment shader pairs, which leaves one
 * offscreen framebuffer between the passes.
 */
package app.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class DualFilterGroup extends FilterGroup {
    public DualFilterGroup(String vs0, String fs0, String vs1, String fs1) {
        super(null);
        addFilter(new GPUImageFilter(vs0, fs0));
        addFilter(new GPUImageFilter(vs1, fs1));
    }
}
