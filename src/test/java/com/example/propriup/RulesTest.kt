/*
 * Checks session storage, role mapping, contract lookup, chat message merging, the auth
 * interceptor and property form parsing under Robolectric against the stubbed Backend. setUp
 * resets the stubs, reinitialises RetrofitClient with the application and logs the shared session
 * out before every test. Because of that, no saved token or user carries over between tests.
 * idleUntil drains the main looper while polling a condition, which is how the tests wait for
 * asynchronous ViewModel work.
 */
package com.example.propriup

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.propriup.models.User
import com.example.propriup.network.AuthInterceptor
import com.example.propriup.network.ContractRepository
import com.example.propriup.network.RetrofitClient
import com.example.propriup.ui.auth.login.UserRole
import com.example.propriup.ui.chat.chatDetails.ChatViewModel
import com.example.propriup.ui.create.property.PropertyCreateViewModel
import com.example.propriup.utils.SessionManager
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val url = Backend.url

    @Before
    fun setUp() {
        Backend.reset()
        RetrofitClient.initialize(app)
        SessionManager.getInstance(app).logoutUser()
    }

    /**
     * Each poll step idles the main looper so work posted there can run before the condition is
     * checked again.
     */
    private fun idleUntil(condition: () -> Boolean) = Backend.poll({ shadowOf(Looper.getMainLooper()).idle() }, condition)

    @Test
    fun sessionNamesRolesAndLogout() {
        val session = SessionManager(app)
        // The full name splits at its first space: "Ada" becomes the first name and "Lovelace
        // King" the last name. This user reads back as OWNER.
        session.createLoginSession(User("u9", "Ada Lovelace King", "06", null, "ada@example.com", true, null, "", "", 1, 0))
        assertEquals("Ada", session.getUserFirstName())
        assertEquals("Lovelace King", session.getUserLastName())
        assertEquals("Ada Lovelace King", session.getUserFullName())
        assertEquals(UserRole.OWNER, session.getUserRole())

        val prefs = app.getSharedPreferences("UserSession", Context.MODE_PRIVATE)
        // Writing SharedPreferences "UserSession" directly shows the getters read from it. An
        // empty USER_NAME makes the full name be rebuilt from its parts, and USER_ROLE "2" reads
        // as TENANT.
        prefs.edit().putString("USER_NAME", "").putString("USER_ROLE", "2").commit()
        assertEquals("Ada Lovelace King", session.getUserFullName())
        assertEquals(UserRole.TENANT, session.getUserRole())
        // With both name parts empty too, the full name falls back to the email.
        prefs.edit().putString("USER_FIRST_NAME", "").putString("USER_LAST_NAME", "").commit()
        assertEquals("ada@example.com", session.getUserFullName())

        session.saveAuthToken("t")
        // Logout clears the login flag, token and role, and the user id reads back as "" rather
        // than null.
        session.logoutUser()
        assertFalse(session.isLoggedInState.value)
        assertNull(session.getAuthToken())
        assertEquals(UserRole.UNDEFINED, session.getUserRole())
        assertEquals("", session.getUserId())
    }

    @Test
    fun unknownRoleIdIsUndefined() {
        // An id with no role, such as 7, maps to UNDEFINED.
        assertEquals(UserRole.UNDEFINED, UserRole.fromId(7))
    }

    @Test
    fun propertyContractLookup() = runBlocking {
        // Owner contracts are checked first, so with both lists holding property 1 the owner
        // contract, id 5, wins. When the owner call fails with 500, the tenant contract, id 6, is
        // used instead, and a property in neither list yields a successful null.
        val repository = ContractRepository(app)
        val tenantContract = CONTRACT.replace("\"id\":5", "\"id\":6")
        Backend.on("GET /api/contracts/owner", """{"contracts":[$CONTRACT]}""")
        Backend.on("GET /api/contracts/tenant", """{"contracts":[$tenantContract]}""")
        assertEquals(5, repository.getPropertyContract(1).getOrThrow()!!.id)

        Backend.on("GET /api/contracts/owner", "{}", 500)
        assertEquals(6, repository.getPropertyContract(1).getOrThrow()!!.id)
        assertNull(repository.getPropertyContract(2).getOrThrow())

        // A start date in 01/01/2026 form makes the lookup fail, as does a 503 from the tenant
        // call.
        Backend.on("GET /api/contracts/tenant", """{"contracts":[${tenantContract.replace("2026-01-01", "01/01/2026")}]}""")
        assertTrue(repository.getPropertyContract(1).isFailure)

        Backend.on("GET /api/contracts/tenant", "{}", 503)
        assertTrue(repository.getPropertyContract(2).isFailure)
    }

    @Test
    fun loadedMessagesDropTheirPendingCopies() {
        // Both sends are asynchronous, so the two pending entries are awaited before loading.
        val model = ChatViewModel(app)
        model.sendMessage("first")
        model.sendMessage("second")
        idleUntil { model.newMessages.value.size == 2 }
        Backend.on(
            "GET /api/chat/9",
            """{"id":9,"chatType":"property","propertyId":1,"participants":[],"messages":[{"id":7,"content":"first","sendDate":"2026-01-02 10:00:00","chatId":9,"userId":"u1","isRead":false,"nonce":1}]}"""
        )
        // The loaded "first" (nonce 1) replaces its pending copy, leaving only unsentId 2 pending.
        model.loadMessages(9)
        idleUntil { model.messages.value.isNotEmpty() }
        assertEquals(listOf("first"), model.messages.value.map { it.content })
        assertEquals(listOf(2), model.newMessages.value.map { it.unsentId })
    }

    @Test
    fun authInterceptorKeepsTheCallersAuthorization() {
        SessionManager.getInstance(app).saveAuthToken("tok")
        Backend.on("GET /api/auth/ok", "true")
        val client = OkHttpClient.Builder().addInterceptor(AuthInterceptor(app)).build()
        // A request that already has Authorization keeps it; only one without it gets "Bearer "
        // plus the saved token.
        client.newCall(Request.Builder().url(url + "api/auth/ok").header("Authorization", "Basic x").build()).execute().close()
        assertEquals("Basic x", Backend.last("GET /api/auth/ok")!!.getHeader("Authorization"))
        client.newCall(Request.Builder().url(url + "api/auth/ok").build()).execute().close()
        assertEquals("Bearer tok", Backend.last("GET /api/auth/ok")!!.getHeader("Authorization"))
    }

    @Test
    fun propertyFormParsing() = runBlocking {
        Backend.on("POST /api/properties", """{"property":$PROPERTY}""", 201)
        val model = PropertyCreateViewModel(app)
        model.address = "1 rue A"
        model.surfaceArea = "abc"
        model.rent = "12,5"
        model.numberOfBedrooms = "6+"
        model.numberOfBathrooms = "2"
        model.description = "  "
        model.propertyOnFloor = "3"
        assertEquals("12 rue des Lilas", model.createProperty().getOrThrow().address)
        assertEquals(
            """{"id":0,"address":"1 rue A","surfaceArea":0.0,"rent":0.0,"propertyTypeId":1,"numberOfBathrooms":2,"propertyOnFloor":"3"}""",
            Backend.last("POST /api/properties")!!.body.readUtf8()
        )
    }
}
