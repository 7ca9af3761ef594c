/*
 * Drives the owner sign-in form through a rejected and then an accepted sign-in against Backend.
 * It checks the request body, the session the app stores and the Bearer header of the profile
 * call. It also checks that OkHttp's log shows the request line but none of the password, the
 * token or the user's name.
 */
package com.example.propriup

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.propriup.ui.auth.login.UserRole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTestBase() {
    /**
     * Served both as the sign-in user and as the /api/users/me profile.
     */
    private val user = """{"id":"u1","name":"Olivier Bailleur","email":"owner@example.com","telephone":"0601","userTypeId":1,"emailVerified":true,"createdAt":"","updatedAt":""}"""

    // Held here: java.util.logging keeps loggers weakly, and a new one would drop the handler.
    private val okHttpLog = Logger.getLogger(OkHttpClient::class.java.name)

    @Test
    fun signIn() {
        val logged = CopyOnWriteArrayList<String>()
        // Collects every message OkHttp writes through java.util.logging, for the checks at the
        // end.
        okHttpLog.addHandler(object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        })
        launch()
        composeRule.onNodeWithText("Propriétaire").performClick()
        composeRule.onNodeWithText("Nom d'utilisateur (Email)").performTextInput("owner@example.com")
        // With only the email filled in, the button stays disabled.
        composeRule.onNodeWithText("Se connecter").assertIsNotEnabled()

        Backend.on("POST /api/auth/sign-in/email", """{"message":"Invalid"}""", 401)
        composeRule.onNodeWithText("Mot de passe").performTextInput("wrong")
        composeRule.onNodeWithText("Se connecter").assertIsEnabled().performClick()
        eventually { ShadowToast.getTextOfLatestToast() != null }
        // The 401 answer surfaces only as a toast whose text holds the status code, and no session
        // is created.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("401"))
        assertEquals("""{"email":"owner@example.com","password":"wrong"}""", await("POST /api/auth/sign-in/email").body.readUtf8())
        assertTrue(!session.isLoggedIn())

        Backend.on("POST /api/auth/sign-in/email", """{"redirect":false,"token":"fresh","user":$user}""")
        Backend.on("GET /api/users/me", """{"user":$user}""")
        Backend.on("GET /api/users/me/properties", """{"properties":[$PROPERTY]}""")
        // performTextInput appends, so the password becomes wrong!, which the route now accepts.
        composeRule.onNodeWithText("Mot de passe").performTextInput("!")
        composeRule.onNodeWithText("Se connecter").performClick()
        waitForText("12 rue des Lilas")
        // The token from the sign-in answer is stored, then sent as Bearer on the profile fetch.
        assertEquals("fresh", session.getAuthToken())
        assertEquals("Bearer fresh", await("GET /api/users/me").getHeader("Authorization"))
        assertEquals("Olivier Bailleur", session.getUserName())
        assertEquals("owner@example.com", session.getUserEmail())
        // userTypeId 1 maps to the OWNER role.
        assertEquals(UserRole.OWNER, session.getUserRole())
        assertTrue(logged.any { it.startsWith("--> POST") })
        assertTrue(logged.toString(), logged.none { "wrong" in it || "fresh" in it || "Olivier" in it })
    }
}
