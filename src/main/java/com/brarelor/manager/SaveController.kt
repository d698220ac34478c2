package com.brarelor.manager

import com.alrivik.ui.base.controller.BaseController

/**
 * Controller of the AI editor's save flow (EDITOR_SAVE_FIRST / EDITOR_SAVE_SECOND). The editor it
 * saves for is not in the tree, so no message is handled yet and each one is left to the base.
 */
class SaveController : BaseController()
