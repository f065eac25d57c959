package c5

import okio.Buffer
import okio.Sink
import okio.Timeout

/** Sink that discards everything written to it. */
class BlackholeSink : Sink {
    override fun write(source: Buffer, byteCount: Long) {
        // Skipping still consumes the bytes from source, as a real write would.
        source.skip(byteCount)
    }

    override fun flush() {
    }

    override fun timeout(): Timeout {
        return Timeout.NONE
    }

    override fun close() {
    }
}
