/*
 * Interface with no methods; FilterEditWindow stores a GpuFilterPresenter through it and casts
 * back.
 */
package com.uc.lamy.editor;

public interface FilterEditPresenter {
}
