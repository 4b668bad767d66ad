/*
 * Makes ArrayQueue another name for Kotlin's ArrayDeque, with no behaviour of its own.
 */
package threadcontext

typealias ArrayQueue<T> = ArrayDeque<T>
