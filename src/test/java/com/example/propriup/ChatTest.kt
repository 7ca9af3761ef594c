/*
 * Robolectric tests of the chat list and a chat thread for a signed-in owner, against Backend
 * routes. openChatList stubs the properties, the tenants of property 1 and two chats, a property
 * chat 9 and a private chat 10 with u1 and u2, then opens the Chat List tab. chat goes on to check
 * the sender labels, when Envoyer is enabled, the pending send, the 3-second polling and the
 * participants panel.
 */
package com.example.propriup

import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatTest : AppTestBase() {
    private fun message(id: Int, content: String, userId: String, nonce: Int = 0) =
        """{"id":$id,"content":"$content","sendDate":"2026-01-02 10:0$id:00","chatId":9,"userId":"$userId","isRead":false,"nonce":$nonce}"""

    private fun openChatList() {
        signIn(1)
        Backend.on("GET /api/users/me/properties", """{"properties":[$PROPERTY]}""")
        Backend.on("GET /api/contracts/property/1/tenants", """{"tenants":[$TENANT]}""")
        Backend.on(
            "GET /api/chat/list",
            """[{"id":9,"chatType":"property","propertyId":1,"participants":[],"lastMessage":${message(1, "Bonjour", "u2")}},
               {"id":10,"chatType":"private","propertyId":1,"participants":[{"id":1,"chatId":10,"userId":"u1"},{"id":2,"chatId":10,"userId":"u2"}]}]"""
        )
        launch()
        composeRule.onNodeWithContentDescription("Go to Chat List").performClick()
    }

    @Test
    fun chatList() {
        openChatList()
        waitForText("12 rue des Lilas")
        composeRule.onNodeWithText("Bonjour").assertExists()
        // The Locataires tab swaps property chats for tenant entries, so the property row
        // disappears.
        composeRule.onNodeWithText("Locataires").performClick()
        waitForText("Léa Martin")
        composeRule.onNodeWithText("12 rue des Lilas").assertDoesNotExist()
        composeRule.onNodeWithText("Léa Martin").performClick()
        await("GET /api/chat/10")
    }

    @Test
    fun chat() {
        Backend.on("GET /api/auth/ok", "true")
        Backend.on("GET /api/properties/1", """{"property":$PROPERTY,"images":[]}""")
        Backend.on(
            "GET /api/chat/9",
            """{"id":9,"chatType":"property","propertyId":1,"participants":[],"messages":[${message(2, "Réponse", "u1")},${message(1, "Bonjour", "u2")}]}"""
        )
        // The 300 ms body delay keeps the send in flight long enough for its Sending label to be
        // seen.
        Backend.on("POST /api/chat/9/message", """{"success":true,"message":${message(3, "Salut", "u1", 1)}}""", delayMillis = 300)
        openChatList()
        waitForText("12 rue des Lilas")
        composeRule.onNodeWithText("12 rue des Lilas").performClick()
        waitForText("Bonjour")
        // u2's message is labelled Autre utilisateur, and the signed-in u1's is labelled Vous.
        composeRule.onNodeWithText("Autre utilisateur").assertExists()
        composeRule.onNodeWithText("Vous").assertExists()

        composeRule.onNodeWithText("Envoyer").assertIsNotEnabled()
        composeRule.onNodeWithText("Nouveau message").performTextInput("   ")
        // Whitespace alone keeps Envoyer disabled, yet it stays in the field and is sent ahead of
        // Salut, as the body below shows.
        composeRule.onNodeWithText("Envoyer").assertIsNotEnabled()
        composeRule.onNodeWithText("Nouveau message").performTextInput("Salut")
        composeRule.onNodeWithText("Envoyer").performClick()
        composeRule.onNodeWithText("Sending").assertExists()
        // The typed text goes out untrimmed, with nonce 1, the same nonce the reply message
        // carries.
        assertEquals("""{"content":"   Salut","nonce":1}""", await("POST /api/chat/9/message").body.readUtf8())
        // The label Now appears once the delayed reply is in.
        waitForText("Now")

        // However often the screen recomposed, one loop polls: one fetch every 3 s.
        val before = Backend.count("GET /api/chat/9")
        // Advancing the main looper by 3 s fires the next poll; the sleep and idle that follow
        // give any extra poll time to show in the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        eventually { Backend.count("GET /api/chat/9") > before }
        Thread.sleep(300)
        composeRule.waitForIdle()
        assertEquals(before + 1, Backend.count("GET /api/chat/9"))

        // The property's fields, printed as address=..., appear only after the Participants button
        // opens the panel.
        composeRule.onNodeWithText("address=12 rue des Lilas", substring = true).assertDoesNotExist()
        composeRule.onNodeWithContentDescription("Participants").performClick()
        composeRule.onNodeWithText("address=12 rue des Lilas", substring = true).assertExists()

        // Retour leaves the chat for the chat list, whose Propriétés text is awaited.
        composeRule.onNodeWithContentDescription("Retour").performClick()
        waitForText("Propriétés")
    }
}
