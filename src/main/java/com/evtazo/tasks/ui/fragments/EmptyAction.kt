/*
 * A callback that does nothing, for places needing a () -> Unit.
 */
package com.evtazo.tasks.ui.fragments

class EmptyAction : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
