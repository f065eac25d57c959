// Stand-in (compile only): the Okio types, under the obfuscated c5 names, that the unused
// first-commit files c5/d_2, e_2, f_2 and h_2 refer to. Shapes only; nothing here is used.
@file:Suppress("ClassName", "FunctionName")

package c5

import java.io.Closeable
import java.io.IOException

/** Sink. */
interface a0_2 : Closeable {
    fun g(source: g_2, byteCount: Long)
    fun flush()
    fun timeout(): d0_2
}

/** Source. */
interface c0_2 : Closeable {
    fun v(sink: g_2, byteCount: Long): Long
    fun timeout(): d0_2
}

/** Timeout; d is the one that never times out. */
open class d0_2 {
    companion object {
        @JvmField
        val d = d0_2()
    }
}

/** AsyncTimeout: h enter, i exit, j new timeout exception. */
abstract class c_2 : d0_2() {
    abstract fun h()
    abstract fun i(): Boolean
    abstract fun j(cause: IOException?): IOException
}

abstract class b0_2 : c_2()

interface u_2 : a0_2

interface q_2 : c0_2

/** Buffer: n size, m head, I writeByte, C write. */
interface g_2 {
    val n: Long
    val m: x_2?
    fun skip(byteCount: Long)
    fun I(b: Int)
    fun C(offset: Int, byteCount: Int, source: ByteArray)
}

/** Segment: b pos, c limit, f next. */
interface x_2 {
    val b: Int
    val c: Int
    val f: x_2?
}

object b_2 {
    /** checkOffsetAndCount. */
    fun h(size: Long, offset: Long, byteCount: Long) {
        if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
        }
    }
}
