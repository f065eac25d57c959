/*
 * Wraps another Sink so that each write chunk, each flush and each close runs inside an
 * AsyncTimeout window. write cuts the pending bytes into chunks of roughly 64 KiB ending on
 * segment boundaries, and enters and exits the timeout around each delegated write. flush and
 * close do the same once each. An IOException raised after the deadline is replaced by the
 * timeout's exception, and a call that completes after the deadline still throws it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package c5

import java.io.IOException
import okio.AsyncTimeout
import okio.Buffer
import okio.Segment
import okio.Sink
import okio.Timeout
import okio.checkOffsetAndCount

/** Sink that converts timeouts to IOExceptions. */
class AsyncTimeoutSink(timeout: AsyncTimeout, sink: Sink) : Sink {

    @JvmField
    val timeout: AsyncTimeout = timeout

    @JvmField
    val sink: Sink = sink

    override fun write(source: Buffer, byteCount: Long) {
        // Rejects a negative byteCount, or one larger than source.size, before anything is
        // written.
        checkOffsetAndCount(source.size, 0L, byteCount)
        var remaining = byteCount
        while (remaining > 0L) {
            // Count how many bytes to write. This loop guarantees we split on a segment boundary.
            var toWrite = 0L
            var s: Segment = source.head!!
            // Whole segments are added until the total reaches 65536 or covers the rest. Example:
            // 100000 bytes in 8192-byte segments gives a chunk of 65536, then one of 34464.
            while (toWrite < 65536L) {
                val segmentSize = s.limit - s.pos
                toWrite += segmentSize.toLong()
                if (toWrite >= remaining) {
                    toWrite = remaining
                    break
                }
                s = s.next!!
            }

            // Emit one write. Only this section is subject to the timeout.
            var throwOnTimeout = false
            timeout.enter()
            try {
                sink.write(source, toWrite)
                // Set only after a successful write, so the finally block throws for a late
                // success, while a failed write keeps the exception chosen in the catch.
                throwOnTimeout = true
            } catch (e: IOException) {
                throw if (timeout.exit()) timeout.`access$newTimeoutException`(e) else e
            } finally {
                val timedOut = timeout.exit()
                if (timedOut && throwOnTimeout) throw timeout.`access$newTimeoutException`(null)
            }
            remaining -= toWrite
        }
    }

    /**
     * Same timeout handling as write, applied to one flush.
     */
    override fun flush() {
        var throwOnTimeout = false
        timeout.enter()
        try {
            sink.flush()
            throwOnTimeout = true
        } catch (e: IOException) {
            throw if (timeout.exit()) timeout.`access$newTimeoutException`(e) else e
        } finally {
            val timedOut = timeout.exit()
            if (timedOut && throwOnTimeout) throw timeout.`access$newTimeoutException`(null)
        }
    }

    /**
     * Same timeout handling as write, applied to close.
     */
    override fun close() {
        var throwOnTimeout = false
        timeout.enter()
        try {
            sink.close()
            throwOnTimeout = true
        } catch (e: IOException) {
            throw if (timeout.exit()) timeout.`access$newTimeoutException`(e) else e
        } finally {
            val timedOut = timeout.exit()
            if (timedOut && throwOnTimeout) throw timeout.`access$newTimeoutException`(null)
        }
    }

    override fun timeout(): Timeout {
        return timeout
    }

    override fun toString(): String {
        return "AsyncTimeout.sink($sink)"
    }
}
