/*
 * Pass-through filter entry with type 0, which the editor treats as no filter applied.
 * createGpuFilter returns a base GPUImageFilter.
 */
package com.uc.lamy.editor;

class OriginalFilter implements FilterItem {

    OriginalFilter(DefaultFilterRepository repository) {
    }

    public int getType() {
        return 0;
    }

    public String getTitle() {
        return "原图";
    }

    public Object createGpuFilter() {
        return new jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter();
    }
}
