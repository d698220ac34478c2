package com.alrivik.feature.study.main.practice.presenter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import unnamed.QuesEditWindowVModel

/**
 * The question edit window that QuesEditController pushes: it keeps the edit view model (also its
 * window callbacks) and the lifecycle owner the view model hands out.
 */
class QuesEditWindow(
    context: Context,
    private val viewModel: QuesEditWindowVModel,
    private val lifecycleOwner: LifecycleOwner
) : AbsWindow(context)
