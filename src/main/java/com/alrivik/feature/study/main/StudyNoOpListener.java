package com.alrivik.feature.study.main;

import app.elvelia.StreamListener;

/**
 * 空实现listener
 */
public final class StudyNoOpListener implements StreamListener {
}
