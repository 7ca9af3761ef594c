/*
 * Drives the app's property screens under Robolectric against the stubbed Backend. Each test
 * registers canned JSON replies per "METHOD path" and then clicks through the Compose UI.
 * ownerWithProperty signs in user 1 and stubs the property list, tenants, details with one image,
 * owner contracts and chat list. openDetails then launches the app and opens that property, so
 * tests call the two in that order. Checks cover both on-screen text and the exact bodies and
 * headers the app sent, which are read back through await or Backend.last.
 */
package com.example.propriup

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.espresso.Espresso
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PropertyTest : AppTestBase() {
    /**
     * contracts is spliced verbatim into the owner contracts array, so "" gives an empty list (the
     * details then show "Aucun contrat trouvé") and CONTRACT gives one. The chat list holds
     * private chat 3 for property 2 and property chat 9 for property 1; propertyDetails and
     * createContract depend on chat 9 being the one used for property 1.
     */
    private fun ownerWithProperty(contracts: String) {
        signIn(1)
        Backend.on("GET /api/users/me/properties", """{"properties":[$PROPERTY]}""")
        Backend.on("GET /api/contracts/property/1/tenants", """{"tenants":[$TENANT]}""")
        Backend.on("GET /api/properties/1", """{"property":$PROPERTY,"images":[{"id":3,"url":"a.jpg","propertyId":1}]}""")
        Backend.on("GET /api/contracts/owner", """{"contracts":[$contracts]}""")
        Backend.on("GET /api/chat/list", """[{"id":3,"chatType":"private","propertyId":2,"participants":[]},{"id":9,"chatType":"property","propertyId":1,"participants":[]}]""")
    }

    /**
     * Stubs must already be registered, since the address row it clicks only appears once the list
     * has been served.
     */
    private fun openDetails() {
        launch()
        waitForText("12 rue des Lilas")
        composeRule.onNodeWithText("12 rue des Lilas").performClick()
        waitForText("Détails propriété")
    }

    @Test
    fun ownerPropertyList() {
        ownerWithProperty("")
        launch()
        waitForText("Léa Martin")
        composeRule.onNodeWithContentDescription("Add Property").performClick()
        waitForText("Créer une Propriété")
        composeRule.onNodeWithContentDescription("Back").performClick()
        composeRule.onNodeWithText("12 rue des Lilas").performClick()
        waitForText("Surface : 54.0 m²")
    }

    /**
     * User 2 has a tenant contract, so the app opens straight onto that property rather than a
     * list.
     */
    @Test
    fun tenantLandsOnTheirProperty() {
        signIn(2)
        Backend.on("GET /api/contracts/tenant", """{"contracts":[$CONTRACT]}""")
        Backend.on("GET /api/properties/1", """{"property":$PROPERTY,"images":[]}""")
        Backend.on("GET /api/chat/list", """[{"id":9,"chatType":"property","propertyId":1,"participants":[]}]""")
        launch()
        waitForText("Surface : 54.0 m²")
        waitForText("Loyer mensuel : 780.0 €")
        composeRule.onNodeWithContentDescription("Go to Property Details").assertIsEnabled()
        // None of the owner-only controls may appear for a tenant.
        composeRule.onNodeWithContentDescription("Go to Property").assertDoesNotExist()
        composeRule.onNodeWithText("Configurer").assertDoesNotExist()
        composeRule.onNodeWithContentDescription("Options").assertDoesNotExist()

        // Back leads to the list, which looks the contract up again but stays.
        val lookups = Backend.count("GET /api/contracts/tenant")
        // Counts are taken before Back so the checks below compare against the calls already made
        // on first landing.
        val loads = Backend.count("GET /api/properties/1")
        Espresso.pressBack()
        // Passes only once the list has issued a fresh contract lookup and the details text is
        // gone, so Back really left the details screen.
        eventually {
            Backend.count("GET /api/contracts/tenant") > lookups &&
                composeRule.onAllNodesWithText("Surface : 54.0 m²").fetchSemanticsNodes().isEmpty()
        }
        // The fixed pause and idle give any navigation triggered by that lookup time to happen. An
        // unchanged property load count means the tenant was not sent back to the details.
        Thread.sleep(300)
        composeRule.waitForIdle()
        assertEquals(loads, Backend.count("GET /api/properties/1"))
        composeRule.onNodeWithText("Surface : 54.0 m²").assertDoesNotExist()
    }

    @Test
    fun createProperty() {
        ownerWithProperty("")
        launch()
        composeRule.onNodeWithContentDescription("Add Property").performClick()
        composeRule.onNodeWithText("Address").performTextInput("5 quai Test")
        composeRule.onNodeWithText("Surface Area (m²)").performTextInput("40")
        composeRule.onNodeWithText("Rent (€)").performTextInput("600")

        // The first submit gets a 500 and must toast an error. The form stays open, so Submit is
        // clicked again after the route is re-registered with a 201 reply.
        Backend.on("POST /api/properties", """{"message":"boom"}""", 500)
        composeRule.onNodeWithText("Submit").performScrollTo().performClick()
        eventually { ShadowToast.getTextOfLatestToast()?.startsWith("Erreur lors de la création") == true }

        Backend.on("POST /api/properties", """{"property":${PROPERTY.replace("12 rue des Lilas", "5 quai Test")}}""", 201)
        composeRule.onNodeWithText("Submit").performClick()
        eventually { ShadowToast.getTextOfLatestToast() == "Property created!" }
        // The inputs are sent as numbers, 40 as 40.0 and 600 as 600.0, and propertyTypeId is 1
        // although no type was picked.
        val body = await("POST /api/properties").body.readUtf8()
        assertTrue(body, body.contains(""""address":"5 quai Test","surfaceArea":40.0,"rent":600.0"""))
        assertTrue(body, body.contains(""""propertyTypeId":1"""))
        // On success the app leaves the form for the screen showing "Locataires:".
        waitForText("Locataires:")
    }

    @Test
    fun propertyDetails() {
        // With CONTRACT loaded the details show its dates and the receipt setup dialog, which
        // "Annuler" closes.
        ownerWithProperty(CONTRACT)
        Backend.on("GET /api/chat/9", """{"id":9,"chatType":"property","propertyId":1,"participants":[],"messages":[]}""")
        openDetails()
        waitForText("Loyer mensuel : 780.0 €")
        composeRule.onNodeWithText("1 image(s) disponible(s)").assertExists()
        // CONTRACT stores the start date as 2026-01-01; the screen reformats it as 01/01/2026.
        composeRule.onNodeWithText("Date de début : 01/01/2026").assertExists()
        composeRule.onNodeWithText("Configurer").performClick()
        composeRule.onNodeWithText("Configuration de la quittance").assertExists()
        composeRule.onNodeWithText("Annuler").performClick()
        composeRule.onNodeWithText("Configuration de la quittance").assertDoesNotExist()
        // The chat list must be served before the tenant name is clicked, which must then open
        // property chat 9.
        await("GET /api/chat/list")
        waitForText("Léa Martin")
        composeRule.onNodeWithText("Léa Martin").performClick()
        await("GET /api/chat/9")
    }

    @Test
    fun deletePropertyWithoutContract() {
        ownerWithProperty("")
        Backend.on("DELETE /api/properties/1", """{"success":true}""")
        openDetails()
        waitForText("Aucun contrat trouvé")
        composeRule.onNodeWithContentDescription("Options").performClick()
        composeRule.onNodeWithText("Supprimer la propriété").performClick()
        // The delete carries user 1's bearer token.
        assertEquals("Bearer token-u1", await("DELETE /api/properties/1").getHeader("Authorization"))
        waitForText("Locataires:")
    }

    @Test
    fun createContract() {
        ownerWithProperty("")
        Backend.on("POST /api/contracts", CONTRACT, 201)
        Backend.on("POST /api/chat/9/participants", """{"success":true}""")
        Backend.on("POST /api/chat/create", """{"success":true,"chat":{"id":10,"chatType":"private","propertyId":1}}""", 201)
        openDetails()
        waitForText("Aucun contrat trouvé")
        composeRule.onNodeWithText("Créer un contrat").performClick()
        composeRule.onNodeWithText("Loyer mensuel (€) *").performTextInput("780")
        composeRule.onNodeWithText("Date de début (YYYY-MM-DD)").performTextInput("2026-01-01")
        composeRule.onNodeWithText("Date de fin (YYYY-MM-DD)").performTextInput("2026-12-31")
        // Two emails are added; index 1 of the "Supprimer" buttons removes the second, as the next
        // two checks confirm.
        for (email in listOf("lea@example.com", "old@example.com")) {
            composeRule.onNodeWithText("Email du locataire").performTextInput(email)
            composeRule.onNodeWithText("Ajouter").performClick()
        }
        composeRule.onNodeWithText("old@example.com").assertExists()
        composeRule.onAllNodesWithText("Supprimer")[1].performClick()
        composeRule.onNodeWithText("old@example.com").assertDoesNotExist()
        composeRule.onNodeWithText("Créer le contrat").performClick()

        // The contract body holds only the remaining email and the rent 780 as 780.0. The
        // follow-up calls add u2 to property chat 9 and open a private chat between u1 and u2, and
        // they are awaited in that order.
        assertEquals(
            """{"startDate":"2026-01-01","endDate":"2026-12-31","monthlyRent":780.0,"propertyId":1,"tenantEmails":["lea@example.com"]}""",
            await("POST /api/contracts").body.readUtf8()
        )
        assertEquals("""{"userId":"u2"}""", await("POST /api/chat/9/participants").body.readUtf8())
        assertEquals(
            """{"chatType":"private","propertyId":1,"participantIds":["u1","u2"]}""",
            await("POST /api/chat/create").body.readUtf8()
        )
        waitForText("Détails propriété")
    }

    @Test
    fun viewContract() {
        ownerWithProperty(CONTRACT)
        openDetails()
        waitForText("Loyer mensuel : 780.0 €")
        composeRule.onNodeWithContentDescription("Options").performClick()
        composeRule.onNodeWithText("Voir le contrat").performClick()
        // CONTRACT has id 5, shown on the contract screen reached through the Options menu.
        waitForText("ID du contrat : 5")
        composeRule.onNodeWithText("Date de fin : 31/12/2026").assertExists()
        composeRule.onNodeWithText("Montant du loyer : 780.0 €").assertExists()
    }
}
