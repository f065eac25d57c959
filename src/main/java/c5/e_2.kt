package c5

import java.io.IOException

/** Source that converts timeouts to IOExceptions. */
class e_2(timeout: b0_2, source: q_2) : c0_2 {

    @JvmField
    val m: c_2 = timeout

    @JvmField
    val n: c0_2 = source

    override fun v(sink: g_2, byteCount: Long): Long {
        // This stays false if n.v throws, so the finally block does not override the caught
        // exception.
        var throwOnTimeout = false
        m.h()

        try {
            val result = n.v(sink, byteCount)
            throwOnTimeout = true
            return result
        } catch (e: IOException) {
            throw if (m.i()) m.j(e) else e
        } finally {
            val timedOut = m.i()
            if (timedOut && throwOnTimeout) throw m.j(null)
        }
    }

    /**
     * Same timeout handling as v, applied to close.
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
        return "AsyncTimeout.source($n)"
    }
}
