/*
 * Holds at most one drag as Compose state. onDragStart records the data, overlay, size and
 * positions, onDrag moves the item, and onDragEnd calls every drop listener before clearing the
 * drag exactly as onDragCancel does. Positions are in the box's coordinates, so boxCoordinates
 * must be set by a layout pass before boundInBox gives a result.
 */
package cn.symeza.compose.dragdrop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize

class DragDropState {
    var dataToDrop: Any? by mutableStateOf(null)
        private set
    // The dragged item's top-left in the box; null when not dragging
    internal var itemOffset: Offset? by mutableStateOf(null)
    internal var draggableComposable: (@Composable () -> Unit)? by mutableStateOf(null)
    internal var size by mutableStateOf(IntSize.Zero)
    /**
     * Added to itemOffset to give the drag position: an item at (100, 50) with offset (25, 25)
     * yields (125, 75).
     */
    private var offset by mutableStateOf(Offset.Zero)
    internal var boxCoordinates: LayoutCoordinates? = null
    internal val dropListeners = mutableSetOf<() -> Unit>()

    fun onDragStart(
        dataToDrop: Any?,
        offsetInBox: Offset?,
        offset: Offset,
        draggableComposable: (@Composable () -> Unit)?,
        size: IntSize,
    ) {
        this.dataToDrop = dataToDrop
        this.offset = offset
        this.draggableComposable = draggableComposable
        this.size = size
        // A null offsetInBox starts the item at the box's origin, and a non-null itemOffset is
        // what lets onDrag move it.
        itemOffset = offsetInBox ?: Offset.Zero
    }

    fun onDrag(dragAmount: Offset) {
        itemOffset = itemOffset?.plus(dragAmount)
    }

    fun onDragEnd() {
        // Listeners run while dataToDrop and itemOffset still hold the drag, before onDragCancel
        // clears them.
        dropListeners.forEach { it() }
        onDragCancel()
    }

    fun onDragCancel() {
        dataToDrop = null
        itemOffset = null
        draggableComposable = null
    }

    fun boundInBox(coordinates: LayoutCoordinates): Rect? =
        boxCoordinates?.localBoundingBoxOf(coordinates, clipBounds = false)

    // Offset.Unspecified, in no bounds, while no drag is going on
    fun calculateDragPosition(): Offset = itemOffset?.plus(offset) ?: Offset.Unspecified
}
