/*
 * Runs a chain of GPUImage filters as one filter, feeding each pass's output texture into the next
 * pass. mergeFilters flattens nested groups into mergedFilters. k allocates one offscreen
 * framebuffer and texture for each pass except the last. onDraw walks the flattened list,
 * rendering the intermediate passes into those framebuffers and the last pass into framebuffer 0,
 * or into whatever framebuffer is bound when there is only one pass. The calls must come in this
 * order: add the filters, then call k, then onDraw; f releases the offscreen resources.
 */
package app.filter;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import app.texture.TextureUtil;

public class FilterGroup extends GPUImageFilter {
    /**
     * filters holds the direct children as they were added, which may include nested groups;
     * mergedFilters is their flattened list of leaf filters, rebuilt by mergeFilters.
     */
    private List<GPUImageFilter> filters;
    private List<GPUImageFilter> mergedFilters;
    /**
     * These are parallel arrays of length mergedFilters.size() - 1, and frameTextures[i] is the
     * color attachment of frameBuffers[i], which receives the output of pass i.
     */
    private int[] frameBuffers;
    private int[] frameTextures;

    /**
     * This group's own coordinates are used by every pass after the first; the first pass uses the
     * buffers the caller passes in.
     */
    private final FloatBuffer cubeBuffer;
    private final FloatBuffer textureBuffer;
    private final FloatBuffer flippedTextureBuffer;

    public FilterGroup() {
        this(null);
    }

    /**
     * Draws pass 0 from textureId and each later pass from the previous pass's offscreen texture.
     * For example, with three passes, pass 0 writes frameTextures[0], pass 1 reads it and writes
     * frameTextures[1], and pass 2 reads that and draws into framebuffer 0.
     */
    @Override
    @SuppressLint("WrongCall")
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        m();
        // Nothing is drawn until j is true and k has created the arrays; k creates none when
        // mergedFilters is empty.
        if (!j || frameBuffers == null || frameTextures == null) {
            return;
        }
        if (null == mergedFilters) {
            return;
        }
        int size = mergedFilters.size();
        // This loop needs at least size - 1 framebuffers, so k must run again after any addFilter
        // or mergeFilters call that grows the list.
        for (int i = 0; i < size; i++) {
            GPUImageFilter filter = mergedFilters.get(i);
            boolean isNotLast = i < size - 1;
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
            }

            // For the last pass, the choice depends on the pass count: with two passes it uses
            // flippedTextureBuffer, and with three it uses textureBuffer.
            if (i == 0) {
                filter.onDraw(textureId, cubeBuffer, textureBuffer);
            } else if (i == size - 1) {
                // with an even number of passes the last one draws with the flipped coordinates
                filter.onDraw(textureId, this.cubeBuffer, (size % 2 == 0) ? flippedTextureBuffer : this.textureBuffer);
            } else {
                filter.onDraw(textureId, this.cubeBuffer, this.textureBuffer);
            }
            if (isNotLast) {
                // Unbinding here is what makes the last pass render into framebuffer 0, and
                // swapping textureId makes the next pass read this pass's output.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                textureId = frameTextures[i];
            }
        }
    }

    /**
     * Deletes the offscreen textures and framebuffers and nulls the arrays, so onDraw stops
     * drawing and a repeated call skips the GL deletes. It then calls a on each direct child in
     * filters, nested groups included, and not on the merged leaves.
     */
    @Override
    public void f() {
        if (frameTextures != null) {
            GLES20.glDeleteTextures(frameTextures.length, frameTextures, 0);
            frameTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
        for (GPUImageFilter filter : filters) {
            filter.a();
        }
    }

    /**
     * Frees any earlier offscreen set, calls k on each direct child, then allocates
     * mergedFilters.size() - 1 framebuffer and texture pairs at width x height. For example, four
     * merged filters give three pairs.
     */
    @Override
    public void k(int width, int height) {
        super.k(width, height);
        if (frameBuffers != null) {
            if (frameTextures != null) {
                GLES20.glDeleteTextures(frameTextures.length, frameTextures, 0);
                frameTextures = null;
            }
            if (frameBuffers != null) {
                GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
                frameBuffers = null;
            }
        }

        int size = filters.size();
        for (int i = 0; i < size; i++) {
            filters.get(i).k(width, height);
        }

        if (mergedFilters != null && mergedFilters.size() > 0) {
            int size2 = mergedFilters.size() - 1;
            frameBuffers = new int[size2];
            frameTextures = new int[size2];
            for (int i = 0; i < size2; i++) {
                GLES20.glGenFramebuffers(1, frameBuffers, i);
                GLES20.glGenTextures(1, frameTextures, i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[i]);
                // Passing null data allocates an uninitialised RGBA texture of the output size for
                // a pass to render into.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                // The linear filtering and edge clamping apply when the next pass samples this
                // texture.
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTextures[i], 0);

                // Unbinding both objects keeps the setup of the next pair, and any later draws,
                // from touching this texture or framebuffer.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
    }

    @Override
    public void i() {
        super.i();
        for (GPUImageFilter filter : filters) {
            filter.e();
        }
    }

    /**
     * Null is ignored. Every add rebuilds mergedFilters, but only the next k call resizes the
     * offscreen arrays.
     */
    public void addFilter(GPUImageFilter aFilter) {
        if (aFilter == null) {
            return;
        }
        filters.add(aFilter);
        mergeFilters();
    }

    /**
     * Returns the live list; adding to it directly skips mergeFilters and leaves mergedFilters
     * stale until mergeFilters is called.
     */
    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    /**
     * Flattens recursively. A nested group first rebuilds its own mergedFilters, then its leaves
     * are appended in place, so [A, group(B, C), D] becomes [A, B, C, D]; an empty nested group
     * contributes nothing.
     */
    public void mergeFilters() {
        if (filters == null) {
            return;
        }
        if (mergedFilters == null) {
            mergedFilters = new ArrayList<>();
        } else {
            mergedFilters.clear();
        }
        for (GPUImageFilter filter : filters) {
            if (filter instanceof FilterGroup) {
                FilterGroup filterGroup = (FilterGroup) filter;
                filterGroup.mergeFilters();
                List<GPUImageFilter> list = filterGroup.mergedFilters;
                if (list != null && !list.isEmpty()) {
                    mergedFilters.addAll(filterGroup.mergedFilters);
                }
            } else {
                mergedFilters.add(filter);
            }
        }
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to it need mergeFilters;
     * null starts an empty list.
     */
    public FilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
        if (filters == null) {
            this.filters = new ArrayList<>();
        } else {
            mergeFilters();
        }
        // The 32 direct bytes hold eight floats, and native byte order is needed for GL to read
        // the buffer.
        cubeBuffer = ByteBuffer.allocateDirect(32)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        cubeBuffer.put(GPUImageRenderer.r).position(0);
        textureBuffer = ByteBuffer.allocateDirect(32)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureBuffer.put(TextureUtil.NORMAL_COORDS).position(0);
        float[] flipTexture = TextureUtil.getCoords(Rotation.NORMAL, false, true);
        // This buffer is sized from the returned array at four bytes per float, instead of a fixed
        // 32 bytes.
        flippedTextureBuffer = ByteBuffer.allocateDirect(flipTexture.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        flippedTextureBuffer.put(flipTexture).position(0);
    }
}
