/*
 * Makes a composable draggable by tracking its layout position and size and feeding its pointer
 * drags into the shared DragDropState. dragTarget stores the element's top-left in the drag box
 * and its pixel size on each layout pass. detectDragTargetGestures forwards drag start, movement,
 * end and cancel to DragDropState. The drag type picks immediate or long-press detection.
 * onDragStart reads the stored position and size, so they hold whatever the latest layout pass
 * wrote.
 */
package cn.symeza.compose.dragdrop.modifier

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize
import cn.symeza.compose.dragdrop.DragDropState
import cn.symeza.compose.dragdrop.DragTargetState
import cn.symeza.compose.dragdrop.DragType
import cn.symeza.compose.dragdrop.LocalDragDrop

suspend fun PointerInputScope.detectDragTargetGestures(
    dragTargetState: State<DragTargetState>,
    currentState: DragDropState,
    draggableComposable: @Composable (() -> Unit)?,
    currentOffsetInBox: MutableState<Offset?>,
    currentSizePx: MutableState<IntSize>,
) {
    val onDrag: (PointerInputChange, Offset) -> Unit = { _, dragAmount ->
        currentState.onDrag(dragAmount)
    }
    // Reads each state holder's current value when the drag begins, so later data or layout
    // changes are picked up without restarting gesture detection. The offset passed in is the
    // touch point inside the element.
    val onDragStart: (Offset) -> Unit = { offset ->
        currentState.onDragStart(
            dragTargetState.value.dataToDrop,
            currentOffsetInBox.value,
            offset,
            draggableComposable,
            currentSizePx.value
        )
    }
    // End and cancel are forwarded separately so DragDropState can tell a finished drop from an
    // aborted one.
    val onDragEnd: () -> Unit = { currentState.onDragEnd() }
    val onDragCancel: () -> Unit = { currentState.onDragCancel() }
    // The drag type decides whether dragging starts at once or only after a long press
    when (dragTargetState.value.dragType) {
        DragType.Immediate -> detectDragGestures(
            onDragStart = onDragStart,
            onDragEnd = onDragEnd,
            onDragCancel = onDragCancel,
            onDrag = onDrag,
        )

        DragType.LongPress -> detectDragGesturesAfterLongPress(
            onDragStart = onDragStart,
            onDragEnd = onDragEnd,
            onDragCancel = onDragCancel,
            onDrag = onDrag,
        )
    }
}

fun Modifier.dragTarget(
    dataToDrop: Any?,
    dragType: DragType = DragType.LongPress,
    draggableComposable: (@Composable () -> Unit)? = null,
): Modifier = composed {
    val dragDropState = LocalDragDrop.current
    // rememberUpdatedState keeps the running pointerInput coroutine reading the newest dataToDrop.
    // Only dragDropState and dragType are pointerInput keys, so a new dataToDrop alone does not
    // restart gesture detection.
    val dragTargetState = rememberUpdatedState(DragTargetState(dataToDrop, dragType))
    // Stays null until the first layout pass, or whenever boundInBox returns null, and is passed
    // to onDragStart as is.
    val offsetInBox = remember { mutableStateOf<Offset?>(null) }
    val sizePx = remember { mutableStateOf(IntSize.Zero) }
    Modifier
        .onGloballyPositioned {
            offsetInBox.value = dragDropState.boundInBox(it)?.topLeft
            sizePx.value = it.size
        }
        .pointerInput(dragDropState, dragType) {
            // Runs again only when dragDropState or dragType changes.
            detectDragTargetGestures(dragTargetState, dragDropState, draggableComposable, offsetInBox, sizePx)
        }
}
