/*
 * Supplies DragDropState through composition; reading it without a provider throws.
 */
package cn.symeza.compose.dragdrop

import androidx.compose.runtime.compositionLocalOf

val LocalDragDrop = compositionLocalOf<DragDropState> {
    error("LocalDragDrop not present")
}
