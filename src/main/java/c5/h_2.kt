package c5

import java.io.OutputStream

/** OutputStream that writes into the given buffer. */
class h_2(@JvmField val m: g_2) : OutputStream() {
    override fun write(data: Int) {
        m.I(data)
    }

    /**
     * Bulk writes go into the buffer. flush and close do nothing, so the stream stays usable after
     * close.
     */
    override fun write(data: ByteArray, offset: Int, byteCount: Int) {
        m.C(offset, byteCount, data)
    }

    override fun flush() {
    }

    override fun close() {
    }

    override fun toString(): String = "${m}.outputStream()"
}
