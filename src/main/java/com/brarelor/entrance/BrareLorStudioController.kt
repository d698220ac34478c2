package com.brarelor.entrance

import com.alrivik.ui.base.controller.BaseController

/**
 * Controller of the AI editor entrance (AI_EDITOR_FIRST / AI_EDITOR_SECOND). The editor main window
 * it would open is not in the tree, so no message is handled yet and each one is left to the base.
 */
class BrareLorStudioController : BaseController()
