/*
 * Callback fired once registration has succeeded.
 */
package app.listeners

interface RegisterListener {
    fun onRegisterSuccess()
}
