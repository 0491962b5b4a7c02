package app.iterator

/*
    A collection whose elements are read by index, from 0 below size().
 */
interface IndexedCollection<T> {
    fun size(): Int
    operator fun get(index: Int): T
}
