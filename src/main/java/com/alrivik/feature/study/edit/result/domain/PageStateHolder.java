package com.alrivik.feature.study.edit.result.domain;

/**
 * Empty marker type; PaperSession instantiates it as StudyEditDependencies.
 */
public interface PageStateHolder {

}
