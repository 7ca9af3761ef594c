/*
 * Robolectric tests of where the app starts and how the bottom bar follows the session. Each test
 * runs against the Backend mock server, with routes and session reset beforehand.
 */
package com.example.propriup

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppTest : AppTestBase() {
    @Test
    fun startsOnUserTypeScreenWhenSignedOut() {
        launch()
        composeRule.onNodeWithText("Êtes-vous un propriétaire ou un locataire ?").assertExists()
        // Signed out, no bottom bar is drawn, so its Profile button is absent.
        composeRule.onNodeWithContentDescription("Go to Profile").assertDoesNotExist()
    }

    @Test
    fun startsOnPropertyListWhenSignedIn() {
        signIn(1)
        Backend.on("GET /api/users/me/properties", """{"properties":[$PROPERTY]}""")
        launch()
        waitForText("12 rue des Lilas")
        // The token stored by signIn, token-u1, must reach the API as a Bearer header.
        assertEquals("Bearer token-u1", await("GET /api/users/me/properties").getHeader("Authorization"))
    }

    @Test
    fun userTypeChoice() {
        launch()
        composeRule.onNodeWithText("Locataire").performClick()
        // The tenant choice only shows a toast; the owner choice opens the login form.
        assertEquals("Vue pas encore implémenté", ShadowToast.getTextOfLatestToast())
        composeRule.onNodeWithText("Propriétaire").performClick()
        composeRule.onNodeWithText("Nom d'utilisateur (Email)").assertExists()
    }

    @Test
    fun bottomBarFollowsTheRole() {
        signIn(1)
        // An empty data array makes the documents screen show its empty text, which the test waits
        // for.
        Backend.on("GET /api/documents", """{"success":"true","data":[]}""")
        launch()
        composeRule.onNodeWithContentDescription("Go to Property").assertExists()
        composeRule.onNodeWithContentDescription("Go to Chat List").performClick()
        waitForText("Propriétés")
        composeRule.onNodeWithContentDescription("Go to Profile").performClick()
        waitForText("Mes documents")
        composeRule.onNodeWithText("Mes documents").performClick()
        waitForText("Aucun document")
        // The documents screen is shown without the bottom bar.
        composeRule.onNodeWithContentDescription("Go to Profile").assertDoesNotExist()
    }
}
