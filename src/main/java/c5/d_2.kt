package c5

import java.io.IOException

/** Sink that converts timeouts to IOExceptions. */
class d_2(timeout: b0_2, sink: u_2) : a0_2 {

    @JvmField
    val m: c_2 = timeout

    @JvmField
    val n: a0_2 = sink

    override fun g(source: g_2, byteCount: Long) {
        b_2.h(source.n, 0L, byteCount)
        var remaining = byteCount
        while (remaining > 0L) {
            // Count how many bytes to write. This loop guarantees we split on a segment boundary.
            var toWrite = 0L
            var s: x_2 = source.m!!
            // Whole segments are gathered up to 65536 bytes per write, capped at remaining. For
            // example, 100000 bytes in 8192-byte segments go out as 65536, then 34464.
            while (toWrite < 65536L) {
                val segmentSize = s.c - s.b
                toWrite += segmentSize.toLong()
                if (toWrite >= remaining) {
                    toWrite = remaining
                    break
                }
                s = s.f!!
            }

            // Emit one write. Only this section is subject to the timeout.
            var throwOnTimeout = false
            m.h()
            try {
                n.g(source, toWrite)
                // This is set only after a successful write, so the finally block never replaces
                // an exception already thrown.
                throwOnTimeout = true
            } catch (e: IOException) {
                throw if (m.i()) m.j(e) else e
            } finally {
                val timedOut = m.i()
                if (timedOut && throwOnTimeout) throw m.j(null)
            }
            remaining -= toWrite
        }
    }

    /**
     * Same timeout handling as g, applied to one flush.
     */
    override fun flush() {
        var throwOnTimeout = false
        m.h()
        try {
            n.flush()
            throwOnTimeout = true
        } catch (e: IOException) {
            throw if (m.i()) m.j(e) else e
        } finally {
            val timedOut = m.i()
            if (timedOut && throwOnTimeout) throw m.j(null)
        }
    }

    /**
     * Same timeout handling as g, applied to close.
     */
    override fun close() {
        var throwOnTimeout = false
        m.h()
        try {
            n.close()
            throwOnTimeout = true
        } catch (e: IOException) {
            throw if (m.i()) m.j(e) else e
        } finally {
            val timedOut = m.i()
            if (timedOut && throwOnTimeout) throw m.j(null)
        }
    }

    override fun timeout(): d0_2 {
        return m
    }

    override fun toString(): String {
        return "AsyncTimeout.sink($n)"
    }
}
