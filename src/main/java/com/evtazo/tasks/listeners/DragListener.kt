package com.evtazo.tasks.listeners

/**
 * DragCallback reports each step of a drag with swap, and the finished move with move.
 */
interface DragListener<T> {
    fun swap(from: Int, to: Int)
    fun move(item: T, from: Int, to: Int)
}
