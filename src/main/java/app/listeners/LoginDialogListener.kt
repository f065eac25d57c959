/*
 * Callbacks for a successful login or a register click.
 */
package app.listeners

interface LoginDialogListener {
    fun onLoginSuccess()
    fun onRegisterClick()
}
