/*
 * Works out the playable URL for one server entry, then posts it to the main thread as a
 * PlayerSetupTask. Direct entries only get the character substitution. Other entries have their
 * page downloaded, first through Jsoup and, on failure, through a plain URL stream. The page text
 * is then split by the charSplit regex, and the first piece containing textGet is kept. run blocks
 * on these network reads, while player work goes through mainHandler.
 */
package app.listeners

import com.draverel.poisco.MatchLiveActivity
import com.draverel.poisco.models.ServerMatch
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class StreamLinkResolver(
    private val serverMatch: ServerMatch,
    private val activity: MatchLiveActivity
) : Runnable {

    override fun run() {
        val url: String = if(serverMatch.isDirect) serverMatch.link.replace(serverMatch.charReplace, serverMatch.charWithReplace) else {
            var url: String? = null
            // Substitution on a found piece happens only when charReplace has something besides
            // whitespace and control characters.
            val isNeedReplace = serverMatch.charReplace.trim { it <= ' '} != ""
            // Si JSoup soporta el documento, se usa.
            try {
                val hdoc: Document = Jsoup.connect(serverMatch.link).get()
                val strFullHtml = hdoc.html()
                if(strFullHtml.contains(serverMatch.textGet)) {
                    val htmlLiveArray = strFullHtml.split(Regex(serverMatch.charSplit)).toTypedArray()
                    for (s in htmlLiveArray) {
                        if (s.contains(serverMatch.textGet)) {
                            url = if (isNeedReplace) s.replace(serverMatch.charReplace, serverMatch.charWithReplace) else s
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Se manda hacer el código html (url) como string y se obtiene el link
                try {
                    val url2 = URL(serverMatch.link)
                    var line: String?
                    val code = StringBuffer()

                    // readLine drops line terminators, so the joined text has no line breaks for
                    // charSplit to match.
                    BufferedReader(InputStreamReader(url2.openStream())).use { reader ->
                        while (reader.readLine().also { value ->
                                line = value
                            } != null) {
                            code.append(line)
                        }
                    }

                    val strFullHtml: String = code.toString()
                    if(strFullHtml.contains(serverMatch.textGet)) {
                        val htmlLiveArray = strFullHtml.split(Regex(serverMatch.charSplit)).toTypedArray()
                        for (s in htmlLiveArray) {
                            if (s.contains(serverMatch.textGet)) {
                                url = if (isNeedReplace) s.replace(serverMatch.charReplace, serverMatch.charWithReplace) else s
                                break
                            }
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            // Sin coincidencia se usa el link del servidor con el reemplazo.
            url ?: serverMatch.link.replace(serverMatch.charReplace, serverMatch.charWithReplace)
        }

        activity.mainHandler.post(PlayerSetupTask(url, activity))
    }

}
