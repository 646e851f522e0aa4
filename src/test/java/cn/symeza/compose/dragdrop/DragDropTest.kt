/*
 * Drives one DragDropBox scene with touch input and checks, through the seen set, which in-bound
 * reports and drops each DropTarget produces. Every gesture starts on the draggable item at the
 * top-left corner and moves in 40 steps. The first test covers a completed drop and a drag whose
 * pointer is taken over. The second covers a long-press target.
 */
package cn.symeza.compose.dragdrop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import cn.symeza.compose.dragdrop.modifier.dragTarget
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class DragDropTest {
    @get:Rule
    val rule = createComposeRule()
    private val seen = mutableSetOf<String>()
    private val data = mutableStateOf("a")
    /**
     * Once set, the extra pointerInput consumes every change, and the test then expects the
     * overlay gone with no drop.
     */
    private var takeOver = false
    private val one = Offset(225f, 25f)
    private val two = Offset(25f, 225f)

    // The item at the top-left, target "one" to its right, the disabled "two" below it
    private fun setScene(dragType: DragType = DragType.Immediate) = rule.setContent {
        DragDropBox(Modifier.size(300.dp)) {
            Box(Modifier.size(50.dp).dragTarget(data.value, dragType) { Box(Modifier.size(50.dp).testTag("dragged")) }
                .pointerInput(Unit) { // takes the pointer once takeOver is set
                    awaitPointerEventScope { while (true) awaitPointerEvent().changes.forEach { if (takeOver) it.consume() } }
                })
            for ((name, x) in listOf("one" to 200, "two" to 0)) {
                // The third argument, x > 0, enables only "one". The trailing lambda records each
                // distinct pair of in-bound flag and data, which is why seen is a set.
                DropTarget<String>({ seen += "$name dropped $it" }, Modifier.offset(x.dp, (200 - x).dp).size(50.dp), x > 0) {
                    inBound, dataToDrop -> seen += "$name $inBound $dataToDrop"
                }
            }
        }
    }

    private fun press(longPress: Boolean = false) {
        rule.onRoot().performTouchInput { down(Offset(25f, 25f)) }
        // Advancing the test clock lets the long press complete before any move.
        if (longPress) rule.mainClock.advanceTimeBy(1000)
    }

    // In small steps, as a hand moves
    private fun moveTo(at: Offset) = rule.onRoot().performTouchInput {
        val from = currentPosition()!!
        // Each step covers a fortieth of the way: going from (25, 25) to (25, 225) moves 5 pixels
        // per step.
        repeat(40) { moveTo(from + (at - from) * ((it + 1) / 40f)) }
    }

    private fun release() = rule.onRoot().performTouchInput { up() }

    @Test
    fun immediateDragShowsItemUnderPointerAndDropsOnTheEnabledTargetUnderItUnlessCancelled() {
        setScene()
        press()
        moveTo(two)
        moveTo(one)
        // The overlay follows the pointer, so its bounds hold the point the pointer stopped at.
        assertEquals(true, rule.onNodeWithTag("dragged").fetchSemanticsNode().boundsInRoot.contains(one))
        release()
        rule.onNodeWithTag("dragged").assertDoesNotExist()
        data.value = "b"
        press()
        moveTo(one)
        takeOver = true
        moveTo(two)
        rule.onNodeWithTag("dragged").assertDoesNotExist()
        release()
        // "two" only ever reports false and null because it is disabled, and a drop is recorded
        // only for the first drag, not for the cancelled one.
        assertEquals(setOf("one false null", "two false null", "one true a", "one dropped a", "one true b"), seen)
    }

    @Test
    fun longPressTargetIgnoresQuickDragAndDropsDataHeldWhenDragBegan() {
        setScene(DragType.LongPress)
        press()
        moveTo(one)
        release()
        data.value = "b"
        press(longPress = true)
        moveTo(one)
        // The drop still carries "b", because the data is the value held when the drag began.
        data.value = "c"
        release()
        assertEquals(setOf("one false null", "two false null", "one true b", "one dropped b"), seen)
    }
}
