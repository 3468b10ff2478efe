/*
 * Lazily yields a GeneratorSequence: initializer gives the first item, transformer maps each item
 * to the next, and the first null ends iteration. hasNext and next share the cached state, so
 * either may trigger the computation.
 */
package app.generator

import java.util.NoSuchElementException

internal class GeneratorIterator<T : Any>(
    private val sequence: GeneratorSequence<T>
) : Iterator<T> {
    // -2: belum mulai, -1: item berikut perlu dihitung, 0: habis, 1: item siap
    private var nextState: Int = -2
    private var nextItem: T? = null

    private fun computeNext() {
        // State -1 is only set after a non-null item was returned, so nextItem!! holds here.
        nextItem = if (nextState == -2) sequence.initializer()
        else sequence.transformer(nextItem!!)
        nextState = if (nextItem == null) 0 else 1
    }

    override fun next(): T {
        if (nextState < 0) computeNext()
        if (nextState == 0) throw NoSuchElementException()
        val result = nextItem as T
        nextState = -1
        return result
    }

    override fun hasNext(): Boolean {
        if (nextState < 0) computeNext()
        return nextState == 1
    }
}
