package com.veltatix.editor.common.mvp;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the editor's activities: an AppCompatActivity, so subclasses have a lifecycle that
 * presenters can observe (BaseMvpActivity registers its presenter on it).
 */
public abstract class BaseActivity extends AppCompatActivity {
}
