/*
 * Robolectric tests that drive account features through MainActivity's user card against a
 * BackendServer started before each test. They cover login, refused login, registration, logout,
 * deletion and profile edits, including a new password and an avatar upload. Dialogs are reached
 * by clicking the card and reading ShadowDialog.getLatestDialog. Outcomes that depend on the
 * server are awaited with waitFor before the stored user or SessionStore is asserted, while
 * outcomes decided locally are checked at once.
 */
package com.draverel.poisco

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.dialogs.CropImageDialog
import app.dialogs.LoginDialog
import app.dialogs.RegisterDialog
import app.dialogs.UserInfoDialog
import app.session.SessionStore
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var server: BackendServer
    private lateinit var main: MainActivity

    /**
     * MainActivity is built only after startBackend and installProviders, so it starts with both
     * already in place.
     */
    @Before
    fun start() {
        server = startBackend()
        installProviders()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Signed out, the click opens LoginDialog; signed in, it opens UserInfoDialog, as the tests
     * assert.
     */
    private fun tapCard(): Dialog {
        main.findViewById<View>(R.id.cv_user).performClick()
        return ShadowDialog.getLatestDialog()
    }

    /**
     * These look up views on the dialog itself. type sets the text directly, so no key events
     * fire.
     */
    private fun Dialog.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Returns without waiting, so a caller can still read a refusal on the open dialog.
     */
    private fun logIn(email: String, password: String): Dialog = tapCard().apply {
        type(R.id.edt_email, email)
        type(R.id.edt_password, password)
        tap(R.id.btn_login)
    }

    /**
     * Here success means the login dialog closed, because a refused login keeps it open.
     */
    private fun loggedIn(email: String, password: String) {
        val login = logIn(email, password)
        waitFor("login") { !login.isShowing }
    }

    /**
     * Starts from the login dialog's register button, so the user must be signed out. The e-mail
     * confirmation always matches; only confirm varies.
     */
    private fun register(email: String, password: String, confirm: String): Dialog {
        tapCard().tap(R.id.btn_register)
        return (ShadowDialog.getLatestDialog() as RegisterDialog).apply {
            type(R.id.edt_name, "Hoa Le")
            type(R.id.edt_email, email)
            type(R.id.edt_confirm_email, email)
            type(R.id.edt_password, password)
            type(R.id.edt_confirm_password, confirm)
            type(R.id.edt_phone, "+84-0912345678")
            tap(R.id.btn_register)
        }
    }

    /** Logged in, the user info dialog's edit action opens UpdateInfoActivity. */
    private fun openEditing(): UpdateInfoActivity {
        loggedIn("minh@example.com", "secret12")
        tapCard().tap(R.id.layout_action_update)
        // Robolectric records the started intent instead of launching it, so the test builds
        // UpdateInfoActivity from that intent.
        val next = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(UpdateInfoActivity::class.java, next).setup().get()
    }

    @Test
    fun loginClosesDialogAndCardThenShowsProfile() {
        loggedIn("minh@example.com", "secret12")
        val info = tapCard()
        assertTrue(info is UserInfoDialog)
        assertEquals("Minh Tran", info.text(R.id.tv_name))
        assertEquals("minh@example.com", info.text(R.id.tv_email))
    }

    @Test
    fun refusedLoginKeepsDialogWithServerMessage() {
        val login = logIn("minh@example.com", "wrongpass")
        // The error text comes from the server, hence the wait.
        waitFor("refusal") { login.text(R.id.tv_error_login) == "Wrong password" }
        assertTrue(login.isShowing)
        assertNull(SessionStore(main).loadUser())
    }

    @Test
    fun registerStoresUserAndOffersLogin() {
        val dialog = register("hoa@example.com", "secret56", "secret56")
        waitFor("registration") { !dialog.isShowing }
        assertEquals("+84-0912345678", server.user("hoa@example.com").phone)
        // The new LoginDialog matches the register callback in LoginListener.
        assertTrue(ShadowDialog.getLatestDialog() is LoginDialog)
    }

    @Test
    fun registerWithTakenEmailShowsServerMessage() {
        // This address is already held by the backend.
        val dialog = register("lan@example.com", "secret56", "secret56")
        waitFor("refusal") { dialog.text(R.id.tv_error_register) == "This e-mail is already registered" }
        assertTrue(dialog.isShowing)
    }

    @Test
    fun registerShowsConfirmationValidationMessage() {
        // There is no wait here: the short confirmation is refused before any request, so the
        // server never sees this user.
        val dialog = register("hoa@example.com", "secret56", "abc")
        assertEquals(main.getString(R.string.msg_password_too_short), dialog.text(R.id.tv_error_register))
        assertTrue(dialog.isShowing)
        assertNull(server.user("hoa@example.com"))
    }

    @Test
    fun logoutOffersLoginAgain() {
        loggedIn("minh@example.com", "secret12")
        tapCard().tap(R.id.layout_action_logout)
        // Logout clears the session at once, with no server wait.
        assertNull(SessionStore(main).loadUser())
        assertTrue(tapCard() is LoginDialog)
    }

    @Test
    fun deleteAccountRemovesUserFromServer() {
        loggedIn("lan@example.com", "secret34")
        tapCard().tap(R.id.layout_action_delete_account)
        // Separate waits, since removal on the server and the cleared session may settle at
        // different times.
        waitFor("deletion") { server.user("lan@example.com") == null }
        waitFor("session cleared") { SessionStore(main).loadUser() == null }
    }

    @Test
    fun editProfileStoresNewNameAndPhone() {
        val edit = openEditing()
        edit.findViewById<EditText>(R.id.edt_name).setText("Minh Tran Van")
        edit.findViewById<EditText>(R.id.edt_phone).setText("+84-0987654321")
        edit.findViewById<View>(R.id.btn_update).performClick()
        waitFor("update") { edit.isFinishing }
        val stored = server.user("minh@example.com")
        assertEquals("Minh Tran Van", stored.name)
        assertEquals("+84-0987654321", stored.phone)
        // Reading the name through the card checks that the local user was refreshed, not just the
        // server copy.
        assertEquals("Minh Tran Van", tapCard().text(R.id.tv_name))
    }

    @Test
    fun editProfileChangesPasswordWithOldOne() {
        val edit = openEditing()
        edit.findViewById<CheckBox>(R.id.chk_change_password).isChecked = true
        // The old password is the one openEditing logged in with.
        edit.findViewById<EditText>(R.id.edt_old_password).setText("secret12")
        edit.findViewById<EditText>(R.id.edt_password).setText("newpass1")
        edit.findViewById<EditText>(R.id.edt_confirm_password).setText("newpass1")
        edit.findViewById<View>(R.id.btn_update).performClick()
        waitFor("update") { edit.isFinishing }
        assertEquals("newpass1", server.user("minh@example.com").password)
    }

    @Test
    fun croppedAvatarIsUploadedAndStored() {
        val edit = openEditing()
        val uri = Uri.parse("content://com.draverel.poisco.test/avatar.png")
        // A 40 by 30 PNG is built in memory and registered under the URI, so reading that URI from
        // the picker result yields these bytes.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(edit.contentResolver).registerInputStream(uri, ByteArrayInputStream(png.toByteArray()))
        edit.findViewById<View>(R.id.img_avatar).performClick()
        val pick = shadowOf(edit).nextStartedActivityForResult
        // receiveResult returns RESULT_OK with the URI to the captured picker request, which leads
        // to CropImageDialog.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        (ShadowDialog.getLatestDialog() as CropImageDialog).tap(R.id.btn_save)

        waitFor("avatar stored") { server.user("minh@example.com").avatar.isNotEmpty() }
        val avatar = server.user("minh@example.com").avatar
        // Only the last path segment names the file, so an avatar of a/b/c.png is looked up as
        // c.png.
        assertTrue(Files.exists(server.uploads().resolve(avatar.substringAfterLast('/'))))
        waitFor("avatar saved") { SessionStore(edit).loadUser()!!.avatar == avatar }
    }
}
