package com.example.propriup

import android.app.Application
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.propriup.models.User
import com.example.propriup.utils.SessionManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.annotation.Config

/**
 * One MockWebServer for the whole test JVM, since RetrofitClient keeps the base URL of its first
 * use. Tests set the answer of each "METHOD /path" route; any other route answers 404.
 */
object Backend {
    private val server = MockWebServer()
    private val routes = ConcurrentHashMap<String, Triple<Int, String, Long>>()
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    val url: String

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                val (code, body, delay) = routes["${request.method} ${request.path}"] ?: Triple(404, "{}", 0L)
                return MockResponse().setResponseCode(code).setBody(body).setBodyDelay(delay, TimeUnit.MILLISECONDS)
            }
        }
        server.start()
        url = server.url("/").toString()
        System.setProperty("propriup.api.url", url)
    }

    /** Runs idle until the condition holds: network answers arrive on other threads. */
    fun poll(idle: () -> Unit, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) {
                throw AssertionError("condition not met in 5 s; requests: ${requests.map { "${it.method} ${it.path}" }}")
            }
            Thread.sleep(20)
        }
    }

    fun reset() {
        routes.clear()
        requests.clear()
    }

    fun on(route: String, body: String, code: Int = 200, delayMillis: Long = 0) {
        routes[route] = Triple(code, body, delayMillis)
    }

    fun last(route: String) = requests.lastOrNull { "${it.method} ${it.path}" == route }

    fun called(route: String) = requests.any { "${it.method} ${it.path}" == route }

    fun count(route: String) = requests.count { "${it.method} ${it.path}" == route }
}

const val PROPERTY = """{"id":1,"address":"12 rue des Lilas","surfaceArea":54,"rent":780,"estimatedCharges":60,"propertyTypeId":0}"""
const val TENANT = """{"id":"u2","name":"Léa Martin","email":"lea@example.com"}"""
const val CONTRACT = """{"contract":{"id":5,"startDate":"2026-01-01","endDate":"2026-12-31","monthlyRent":780,"propertyId":1},"tenants":[$TENANT],"property":{"id":1,"address":"12 rue des Lilas"}}"""

/** Runs MainActivity as the app starts it, against the MockWebServer, on a phone-sized screen. */
@Config(qualifiers = "w400dp-h800dp-xhdpi")
abstract class AppTestBase {
    // Effects run on the main thread, as in the app, not on the test's dispatcher.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val composeRule = createEmptyComposeRule(effectContext = Dispatchers.Main)

    val app: Application = ApplicationProvider.getApplicationContext()
    val session: SessionManager get() = SessionManager.getInstance(app)

    @Before
    fun resetBackendAndSession() {
        Backend.reset()
        session.logoutUser()
    }

    fun signIn(roleId: Int, id: String = if (roleId == 1) "u1" else "u2") {
        val name = if (roleId == 1) "Olivier Bailleur" else "Léa Martin"
        session.createLoginSession(User(id, name, null, null, "$id@example.com", true, null, "", "", roleId, 0))
        session.saveAuthToken("token-$id")
    }

    private var scenario: ActivityScenario<MainActivity>? = null

    fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /** An activity left running would keep its compositions, and their animations, in the next test. */
    @After
    fun closeActivity() {
        scenario?.close()
    }

    fun eventually(condition: () -> Boolean) = Backend.poll({ composeRule.waitForIdle() }, condition)

    /** The last request made to a route, waiting for it while the app runs. */
    fun await(route: String): RecordedRequest {
        eventually { Backend.last(route) != null }
        return Backend.last(route)!!
    }

    fun waitForText(text: String, substring: Boolean = false) = eventually {
        composeRule.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
    }
}
