/*
 * Pairs a tab title with the view shown as that pager page.
 */
package com.alrivik.feature.aiagenttask

import android.view.View

class AiAgentTaskPageItem(
    val title: String,
    val view: View
)
