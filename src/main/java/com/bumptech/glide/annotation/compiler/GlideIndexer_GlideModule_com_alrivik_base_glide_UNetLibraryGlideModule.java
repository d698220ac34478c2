/*
 * Carries an @Index annotation that names one module class, and its class body is empty.
 */
package com.bumptech.glide.annotation.compiler;

@Index(
    modules = "com.alrivik.base.glide.UNetLibraryGlideModule"
)
public class GlideIndexer_GlideModule_com_alrivik_base_glide_UNetLibraryGlideModule {
}
