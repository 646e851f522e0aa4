/*
 * Pairs a drag target's data with whether dragging begins at once or after a long press.
 */
package cn.symeza.compose.dragdrop

enum class DragType { Immediate, LongPress }

class DragTargetState(val dataToDrop: Any?, val dragType: DragType)
