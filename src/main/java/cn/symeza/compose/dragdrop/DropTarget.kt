/*
 * Wraps content in a Box whose dropTarget modifier gets the shared state and onDrop callback, then
 * hands content the state's bound flag and pending data, recomposing it as those values change.
 */
package cn.symeza.compose.dragdrop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import cn.symeza.compose.dragdrop.modifier.dropTarget

private const val TAG = "DropTarget"

@Composable
fun <T> rememberDropTargetState(): DropTargetState<T> {
    // Remembered so one state survives recomposition; a fresh one starts out of bounds with no
    // data.
    return remember { DropTargetState() }
}

@Composable
fun <T> DropTarget(
    onDrop: (T?) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    dropTargetState: DropTargetState<T> = rememberDropTargetState(),
    content: @Composable BoxScope.(inBound: Boolean, dataToDrop: T?) -> Unit
) {
    Box(
        modifier = modifier.dropTarget(dropTargetState, enabled, onDrop),
        contentAlignment = Alignment.TopStart,
    ) {
        content(dropTargetState.isInBound, dropTargetState.dataToDrop)
    }
}
