package app.iterator

/*
    Read-only iterator for an IndexedCollection: walks the elements by index,
    from 0 up to the collection's size().
 */
operator fun <T> IndexedCollection<T>.iterator(): kotlin.collections.Iterator<T> = IndexedIterator(this)

internal class IndexedIterator<T>(private val collection: IndexedCollection<T>): Iterator<T> {
    var index = 0
    // size() is read on every hasNext call, not cached at construction.
    override fun hasNext(): Boolean = index < collection.size()
    override fun next(): T = collection[index++]
}
