/*
 * Adapts an okio Buffer to OutputStream, appending every written byte to it; flush and close do
 * nothing, so the buffer stays usable.
 */
package c5

import java.io.OutputStream
import okio.Buffer

/** OutputStream that writes into the given buffer. */
class BufferOutputStream(@JvmField val buffer: Buffer) : OutputStream() {
    override fun write(data: Int) {
        buffer.writeByte(data)
    }

    override fun write(data: ByteArray, offset: Int, byteCount: Int) {
        buffer.write(data, offset, byteCount)
    }

    override fun flush() {
    }

    override fun close() {
    }

    override fun toString(): String = "${buffer}.outputStream()"
}
