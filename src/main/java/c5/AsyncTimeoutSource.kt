/*
 * Wraps a Source so that each read and close runs between the AsyncTimeout's enter and exit. If
 * exit reports the deadline passed, an IOException from the call is rethrown as the timeout
 * exception with that cause, and a call that succeeded throws a fresh timeout exception instead.
 * The Suppress lets the code call an okio member that is not otherwise visible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package c5

import java.io.IOException
import okio.AsyncTimeout
import okio.Buffer
import okio.Source
import okio.Timeout

/** Source that converts timeouts to IOExceptions. */
class AsyncTimeoutSource(timeout: AsyncTimeout, source: Source) : Source {

    @JvmField
    val timeout: AsyncTimeout = timeout

    @JvmField
    val source: Source = source

    override fun read(sink: Buffer, byteCount: Long): Long {
        // This stays false if source.read throws, so the finally block does not override the caught
        // exception.
        var throwOnTimeout = false
        timeout.enter()

        try {
            val result = source.read(sink, byteCount)
            throwOnTimeout = true
            return result
        } catch (e: IOException) {
            // When the deadline has passed, the IOException becomes the timeout exception's cause.
            // Otherwise it is rethrown unchanged.
            throw if (timeout.exit()) timeout.`access$newTimeoutException`(e) else e
        } finally {
            val timedOut = timeout.exit()
            // A throw from finally replaces the pending return, so a read that succeeded after its
            // deadline loses its byte count to the timeout exception.
            if (timedOut && throwOnTimeout) throw timeout.`access$newTimeoutException`(null)
        }
    }

    /**
     * Same timeout handling as read, applied to close.
     */
    override fun close() {
        var throwOnTimeout = false
        timeout.enter()
        try {
            source.close()
            throwOnTimeout = true
        } catch (e: IOException) {
            throw if (timeout.exit()) timeout.`access$newTimeoutException`(e) else e
        } finally {
            val timedOut = timeout.exit()
            if (timedOut && throwOnTimeout) throw timeout.`access$newTimeoutException`(null)
        }
    }

    /**
     * Returns the same AsyncTimeout, so a deadline set through timeout() governs the next read or
     * close.
     */
    override fun timeout(): Timeout {
        return timeout
    }

    override fun toString(): String {
        return "AsyncTimeout.source($source)"
    }
}
