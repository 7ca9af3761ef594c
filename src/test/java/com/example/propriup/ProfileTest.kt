/*
 * Robolectric tests of the profile tab and the document screens it opens. Most tests start from
 * openProfile, which signs in with a role id, launches the app and taps Profile. They cover the
 * owner's profile, the support dialog and logout, the role-dependent Créer un document entry, and
 * the document list with its download and add buttons. The last test covers document creation,
 * which posts only once a property with a contract is chosen.
 */
package com.example.propriup

import android.content.Intent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileTest : AppTestBase() {
    private fun openProfile(roleId: Int) {
        signIn(roleId)
        launch()
        composeRule.onNodeWithContentDescription("Go to Profile").performClick()
    }

    @Test
    fun profile() {
        // The owner's contract names property 1, which the later tenant must not inherit.
        Backend.on("GET /api/contracts/owner", """{"contracts":[$CONTRACT]}""")
        openProfile(1)
        waitForText("Olivier Bailleur")
        composeRule.onNodeWithText("u1@example.com").assertExists()
        composeRule.onNodeWithText("Créer un document").assertExists()
        composeRule.onNodeWithText("Support").performClick()
        composeRule.onNodeWithText("Bientôt disponible").assertExists()
        composeRule.onNodeWithText("Fermer").performClick()

        // Logging out takes the button and then the confirmation in its dialog, and it clears the
        // token and the stored email.
        composeRule.onNodeWithText("Se déconnecter").performClick()
        composeRule.onNodeWithText("Déconnecter").performClick()
        waitForText("Êtes-vous un propriétaire ou un locataire ?")
        assertFalse(session.isLoggedIn())
        assertNull(session.getAuthToken())
        assertEquals("", session.getUserEmail())

        // The next user, a tenant without a contract, does not inherit the owner's property.
        val tenant = """{"id":"u3","name":"Hugo Bernard","email":"hugo@example.com","userTypeId":2,"emailVerified":true,"createdAt":"","updatedAt":""}"""
        // The tenant signs in through the same Propriétaire choice; only userTypeId 2 in the
        // answer makes it a tenant.
        Backend.on("POST /api/auth/sign-in/email", """{"redirect":false,"token":"t3","user":$tenant}""")
        Backend.on("GET /api/users/me", """{"user":$tenant}""")
        composeRule.onNodeWithText("Propriétaire").performClick()
        composeRule.onNodeWithText("Nom d'utilisateur (Email)").performTextInput("hugo@example.com")
        composeRule.onNodeWithText("Mot de passe").performTextInput("pass")
        composeRule.onNodeWithText("Se connecter").performClick()
        // The tenant contracts route is not stubbed, so it answers 404 and no contract exists; the
        // property details button is shown but disabled.
        await("GET /api/contracts/tenant")
        eventually { composeRule.onAllNodesWithContentDescription("Go to Property Details").fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNodeWithContentDescription("Go to Property Details").assertIsNotEnabled()
    }

    @Test
    fun tenantCannotCreateDocuments() {
        openProfile(2)
        waitForText("Léa Martin")
        // Role 2 hides the Créer un document entry.
        composeRule.onNodeWithText("Créer un document").assertDoesNotExist()
    }

    @Test
    fun documents() {
        Backend.on(
            "GET /api/documents",
            """{"success":"true","data":[{"id":4,"documentTypeId":2,"creationDate":"2026-02-01 09:00:00","filePath":"d/4.txt","documentTypeName":"lease-contract","signedUrl":"http://files.test/4?signature=s","size":"120 octets"}]}"""
        )
        openProfile(1)
        composeRule.onNodeWithText("Mes documents").performClick()
        waitForText("lease-contract")
        composeRule.onNodeWithText("2026-02-01 09:00:00").assertExists()
        composeRule.onNodeWithText("120 octets").assertExists()
        composeRule.onNodeWithContentDescription("Télécharger").performClick()
        // Download starts an ACTION_VIEW intent on the signed URL, which Robolectric records
        // instead of opening.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("http://files.test/4?signature=s", opened.dataString)
        // The button labelled Prévisualiser is the add action and opens the document type choice.
        composeRule.onNodeWithContentDescription("Prévisualiser").performClick()
        waitForText("Choisir le type de document")
    }

    @Test
    fun createDocument() {
        // Two properties: the stubbed one with id 1, and a copy with id 2 and another address that
        // no contract covers.
        Backend.on("GET /api/users/me/properties", """{"properties":[$PROPERTY,${PROPERTY.replace("\"id\":1", "\"id\":2").replace("12 rue des Lilas", "8 avenue Vide")}]}""")
        Backend.on("GET /api/contracts/owner", """{"contracts":[$CONTRACT]}""")
        Backend.on("GET /api/contracts/tenant", """{"contracts":[]}""")
        Backend.on("POST /api/contracts/documents/generate/lease-contract", "Document : lease-contract")
        openProfile(1)
        composeRule.onNodeWithText("Créer un document").performClick()
        composeRule.onNodeWithText("rent-receipt").performClick()
        composeRule.onNodeWithText("lease-contract").performClick()

        composeRule.onNodeWithText("Choisir une propriété").performClick()
        waitForText("8 avenue Vide")
        composeRule.onNodeWithText("8 avenue Vide").performClick()
        composeRule.onNodeWithText("Créer le document").performClick()
        await("GET /api/contracts/tenant")
        composeRule.waitForIdle()
        // With property 2 chosen, the app fetches tenant contracts but sends no generate request,
        // since no contract covers it.
        assertFalse(Backend.called("POST /api/contracts/documents/generate/lease-contract"))

        // Clicking the current selection reopens the menu to pick the property with a contract.
        composeRule.onNodeWithText("8 avenue Vide").performClick()
        composeRule.onNodeWithText("12 rue des Lilas").performClick()
        composeRule.onNodeWithText("Créer le document").performClick()
        // The body names contract 5 from the owner's contracts and document type 2 for
        // lease-contract.
        assertEquals(
            """{"contractId":5,"documentTypeId":2,"uploadToS3":true}""",
            await("POST /api/contracts/documents/generate/lease-contract").body.readUtf8()
        )
    }
}
