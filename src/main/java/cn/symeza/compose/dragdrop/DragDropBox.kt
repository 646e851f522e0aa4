/*
 * Gives its content one remembered DragDropState through LocalDragDrop and records the box's
 * layout coordinates on each placement, so positions can be measured in the box. While a drag is
 * going on, it draws the dragged composable above the content at the state's item offset, sized to
 * what the drag start reported.
 */
package cn.symeza.compose.dragdrop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.round
import androidx.compose.ui.unit.toSize

@Composable
fun DragDropBox(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    val state = remember { DragDropState() }
    CompositionLocalProvider(LocalDragDrop provides state) {
        Box(modifier = modifier.onGloballyPositioned { state.boxCoordinates = it }) {
            content()
            // The overlay is skipped whenever no drag is active, because onDragCancel clears
            // draggableComposable.
            val draggableComposable = state.draggableComposable ?: return@Box
            // The size is stored in pixels, so it is converted to dp for the size modifier.
            val size = with(LocalDensity.current) { state.size.toSize().toDpSize() }
            // Above the content; moves are read when placing
            Box(Modifier.offset { (state.itemOffset ?: Offset.Zero).round() }.size(size)) {
                draggableComposable()
            }
        }
    }
}
