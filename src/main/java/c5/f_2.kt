package c5

/** Sink that discards everything written to it. */
class f_2 : a0_2 {
    override fun g(source: g_2, byteCount: Long) {
        // Skipping still consumes the bytes from source, as a real write would.
        source.skip(byteCount)
    }

    override fun flush() {
    }

    override fun timeout(): d0_2 {
        return d0_2.d
    }

    override fun close() {
    }
}
