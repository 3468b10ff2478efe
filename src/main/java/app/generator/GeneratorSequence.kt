package app.generator

/** A sequence whose first item comes from initializer and each next one from transformer; null ends it. */
internal class GeneratorSequence<T : Any>(
    val initializer: () -> T?,
    val transformer: (T) -> T?
) : Sequence<T> {
    override fun iterator(): Iterator<T> = GeneratorIterator(this)
}
