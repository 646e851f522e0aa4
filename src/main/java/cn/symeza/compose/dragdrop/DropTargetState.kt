/*
 * Holds a drop target's in-bound flag and pending data as Compose snapshot state, writable only
 * within this module.
 */
package cn.symeza.compose.dragdrop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class DropTargetState<T> {
    var isInBound: Boolean by mutableStateOf(false)
        internal set
    var dataToDrop: T? by mutableStateOf(null)
        internal set

    /**
     * Lets callers destructure as val (inBound, data) = state.
     */
    operator fun component1(): Boolean = isInBound

    operator fun component2(): T? = dataToDrop

    override fun toString(): String {
        return "DropTargetState(isInBound=$isInBound, dataToDrop=$dataToDrop)"
    }
}
