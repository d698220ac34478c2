package com.alrivik.feature.clouddrive.sniffer

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Item animator of the toolbox dialog's tool grids; the dialog sets its add and remove durations
 * for the expand and collapse of the overflow rows.
 */
class SnifferItemAnimator : DefaultItemAnimator()
