/*
 * Turns a composable into a drop zone. Its layout bounds go into a state, and a coroutine keeps
 * DropTargetState's isInBound and dataToDrop in step with the drag position. A listener added to
 * DragDropState.dropListeners calls onDrop only while the target is in bound. The listener is
 * removed when the effect is disposed or its keys change.
 */
package cn.symeza.compose.dragdrop.modifier

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onGloballyPositioned
import cn.symeza.compose.dragdrop.DragDropState
import cn.symeza.compose.dragdrop.DropTargetState
import cn.symeza.compose.dragdrop.LocalDragDrop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

private suspend fun <T> CoroutineScope.collectDropTarget(
    state: DropTargetState<T>,
    isEnabled: State<Boolean>,
    boundInBox: MutableState<Rect?>,
    dragDropState: DragDropState,
) {
    if (isEnabled.value) {
        // Track whether the drag position lies inside this target and what would be dropped
        snapshotFlow {
            // A null bound, for example before the first layout, counts as outside the target.
            val inBound = boundInBox.value?.contains(dragDropState.calculateDragPosition()) ?: false
            val dataToDrop = if (inBound) dragDropState.dataToDrop else null
            Pair(inBound, dataToDrop)
        }.collectLatest { (inBound, dataToDrop) ->
            state.isInBound = inBound
            // Because of erasure, the cast to T? is unchecked at run time, so a wrong type only
            // fails where the value is used as T.
            @Suppress("UNCHECKED_CAST")
            state.dataToDrop = dataToDrop as T?
        }
    } else {
        // Clearing isInBound when disabled keeps the drop listener from calling onDrop.
        state.isInBound = false
        state.dataToDrop = null
    }
}

fun <T> Modifier.dropTarget(
    state: DropTargetState<T>,
    enabled: Boolean = true,
    onDrop: (T?) -> Unit,
): Modifier = composed {
    val dragDropState = LocalDragDrop.current
    val boundInBox = remember { mutableStateOf<Rect?>(null) }
    // Restarts when enabled changes, and enabled is wrapped in a fresh state that the collector
    // reads only once.
    LaunchedEffect(state, enabled, dragDropState) {
        collectDropTarget(state, mutableStateOf(enabled), boundInBox, dragDropState)
    }
    DisposableEffect(state, dragDropState, onDrop) {
        // Reads the state at drop time, so onDrop receives the data the collector wrote last.
        val dropListener = { if (state.isInBound) onDrop(state.dataToDrop) }
        dragDropState.dropListeners += dropListener
        onDispose { dragDropState.dropListeners -= dropListener }
    }
    Modifier.onGloballyPositioned(DropTargetBoundListener(dragDropState, boundInBox))
}
