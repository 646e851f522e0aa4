/*
 * A layout callback that writes a drop target's bounds, as given by DragDropState.boundInBox, into
 * a shared state, so the rectangle is refreshed after each placement.
 */
package cn.symeza.compose.dragdrop.modifier

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import cn.symeza.compose.dragdrop.DragDropState

internal class DropTargetBoundListener(
    private val dragDropState: DragDropState,
    private val boundInBox: MutableState<Rect?>,
) : (LayoutCoordinates) -> Unit {

    override fun invoke(coordinates: LayoutCoordinates) {
        boundInBox.value = dragDropState.boundInBox(coordinates)
    }
}
