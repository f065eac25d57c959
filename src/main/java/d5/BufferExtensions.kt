@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package d5

import okio.Buffer
import okio.Options
import okio.Segment

/**
 * newline is the index of the line's '\n', and the line comes back without its terminator. For
 * example, "ab\r\n" with newline 3 reads two bytes and drops two.
 */
internal fun Buffer.readUtf8Line(newline: Long): String {
    return if (newline > 0 && this[newline - 1] == '\r'.code.toByte()) {
        // Read everything until '\r\n', then skip the '\r\n'.
        val result = readString(newline - 1L, Charsets.UTF_8)
        skip(2L)
        result

    } else {
        // Read everything until '\n', then skip the '\n'.
        val result = readString(newline, Charsets.UTF_8)
        skip(1L)
        result
    }
}

/**
 * Walks `options`' trie over the bytes at the start of this buffer and returns the index of
 * the matched option, or else the last prefix match seen on the way (-1 if none).
 *
 * @param selectTruncated When the buffer runs out before the trie does, return -2 instead of
 *     the last prefix match. An empty buffer gives -2 if set, else -1.
 */
internal fun Buffer.selectPrefix(options: Options, selectTruncated: Boolean): Int {
    val head = this.head ?: return if (selectTruncated) -2 else -1
    var s: Segment? = head
    var data = head.data
    var pos = head.pos
    var limit = head.limit
    val trie = options.trie
    var stackPos = 0
    var result = -1
    navigate@ while (true) {
        // Each trie node starts with its kind, followed by the option index matched if input ends
        // here, or -1.
        val scanOrSelect = trie[stackPos++]
        val possiblePrefixMatch = trie[stackPos++]
        var nextStep: Int
        if (possiblePrefixMatch != -1) {
            result = possiblePrefixMatch
        }
        if (s == null) break
        // A negative kind is a scan of -kind literal bytes, and a positive kind is a select over
        // that many choices.
        if (scanOrSelect < 0) {
            // Scan: every following buffer byte must equal the next trie byte.
            val scanLimit = -1 * scanOrSelect + stackPos
            while (true) {
                val scanByte = data[pos++].toInt() and 0xff
                if (scanByte != trie[stackPos++]) return result
                val scanComplete = stackPos == scanLimit
                if (pos == limit) {
                    // Segments form a ring, so coming back to head means every byte has been read.
                    s = s!!.next!!
                    pos = s.pos
                    limit = s.limit
                    data = s.data
                    if (s === head) {
                        // The buffer ran out before the scan completed.
                        if (!scanComplete) break@navigate
                        // The scan finished exactly at the end of the input, so the loop still
                        // records the next node's prefix match before stopping.
                        s = null
                    }
                }
                if (scanComplete) {
                    nextStep = trie[stackPos]
                    break
                }
            }
        } else {
            // Select: look up the next buffer byte among the node's choices.
            val selectByte = data[pos++].toInt() and 0xff
            val selectChoiceCount = scanOrSelect
            val selectLimit = stackPos + selectChoiceCount
            while (true) {
                if (stackPos == selectLimit) return result
                if (selectByte == trie[stackPos]) {
                    // The choice bytes are followed by the same number of next-step entries, so
                    // the matching step sits selectChoiceCount slots later.
                    nextStep = trie[stackPos + selectChoiceCount]
                    break
                }
                stackPos++
            }
            if (pos == limit) {
                s = s.next!!
                pos = s.pos
                limit = s.limit
                data = s.data
                if (s === head) {
                    s = null
                }
            }
        }
        if (nextStep >= 0) return nextStep // Found a match.
        stackPos = -nextStep // Found another node to continue the search.
    }
    // Reached only when the input ran out before a full match.
    return if (selectTruncated) -2 else result
}

/**
 * Lowercase hex digits indexed by nibble value, so 10 gives 'a'.
 */
@JvmField
val HEX_DIGIT_BYTES: ByteArray = "0123456789abcdef".toByteArray(Charsets.UTF_8)
