package cn.symeza.compose.dragdrop.modifier

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Rect
import cn.symeza.compose.dragdrop.DragDropState
import cn.symeza.compose.dragdrop.DropTargetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

private suspend fun CoroutineScope.collectDropTarget(
    state: DropTargetState,
    isEnabled: State<Boolean>,
    boundInBox: MutableState<Rect?>,
    dragDropState: DragDropState,
) {
    // When disabled, both fields are reset once and nothing is tracked. isEnabled is read only at
    // call time.
    if (isEnabled.value) {
        // Track whether the drag position lies inside this target and what would be dropped
        snapshotFlow {
            // Bounds not yet known count as outside.
            val inBound = boundInBox.value?.contains(dragDropState.calculateDragPosition()) ?: false
            // Targets outside the drag position always see null data.
            val dataToDrop = if (inBound) dragDropState.dataToDrop else null
            Pair(inBound, dataToDrop)
        }.collectLatest { (inBound, dataToDrop) ->
            state.inBound = inBound
            state.dataToDrop = dataToDrop
        }
    } else {
        state.inBound = false
        state.dataToDrop = null
    }
}
