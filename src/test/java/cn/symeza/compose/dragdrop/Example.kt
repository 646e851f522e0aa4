/*
 * Opens a desktop window with one item per DragType, each with a drop target 80 dp below it. Each
 * target's text shows whether it is enabled, whether the item is in its bounds, the data over it
 * and the last value dropped on it.
 */
package cn.symeza.compose.dragdrop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.singleWindowApplication
import cn.symeza.compose.dragdrop.modifier.dragTarget

// Two items, each above a drop target; the second target is disabled
fun main() = singleWindowApplication(title = "Drag and drop") {
    DragDropBox {
        for ((i, dragType) in DragType.entries.withIndex()) {
            // Remembered inside the loop, so each target keeps its own last dropped value.
            val dropped = remember { mutableStateOf<String?>(null) }
            // Item i sits 250 dp to the right of item i - 1, and its target shares that x offset.
            BasicText("Item $i, $dragType", Modifier.offset((250 * i).dp).dragTarget("Item $i", dragType) {
                BasicText("Item $i", Modifier.background(Color.Yellow))
            })
            DropTarget<String>({ dropped.value = it }, Modifier.offset((250 * i).dp, 80.dp), i == 0) { inBound, data ->
                BasicText("enabled ${i == 0}\nin bound $inBound\nover it $data\ndropped ${dropped.value}")
            }
        }
    }
}
