/*
 * Starts the app's single activity: it readies the network client and contract repository, then
 * builds a Compose tree that watches the login state, fetches the user's first property id and
 * hosts navigation under a bottom bar. The id moves from a LaunchedEffect into remembered state
 * and then into BottomAppBar, where it enables the details item. The start destination follows the
 * session, and the bar appears only on a fixed set of routes. RetrofitClient.initialize runs
 * before the repository is built and before setContent.
 */
package com.example.propriup

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.example.propriup.network.ContractRepository
import com.example.propriup.network.RetrofitClient
import com.example.propriup.ui.auth.login.UserRole
import com.example.propriup.ui.theme.PropriUPTheme
import com.example.propriup.utils.RoleBasedContent
import com.example.propriup.utils.SessionManager

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars; the Scaffold below passes zero content insets.
        enableEdgeToEdge()

        // Inicializa RetrofitClient antes de usarlo
        RetrofitClient.initialize(applicationContext)

        // Inyectar dependencias manualmente
        val contractRepository = ContractRepository(applicationContext)

        setContent {
            // Held with remember, so the id lasts across recompositions but is lost if the
            // activity is recreated, and the effect then fetches it again.
            val userFirstPropertyId = remember { mutableStateOf<Int?>(null) }
            // remember makes getInstance run once for this composition instead of on every
            // recomposition.
            val sessionManager = remember { SessionManager.getInstance(applicationContext) }
            // Reading isLoggedInState.value as the effect key is what restarts the fetch on login
            // and logout.
            val isLoggedIn = sessionManager.isLoggedInState

            // Restarts whenever the login state flips, so a fresh login fetches a property id; the
            // null check skips the fetch once an id is known. A logout clears the id, so the next
            // user gets their own.
            LaunchedEffect(isLoggedIn.value) {
                if (!isLoggedIn.value) userFirstPropertyId.value = null
                if (isLoggedIn.value && userFirstPropertyId.value == null) {
                    // Only OWNER reads owner contracts; every other role, whatever its value,
                    // takes the tenant branch.
                    if(sessionManager.getUserRole() == UserRole.OWNER){
                        // Only the first contract's property id is used; an empty result leaves the
                        // id null until the login state changes again.
                        contractRepository.getOwnerContracts().onSuccess { result ->
                            val firstProperty = result.firstOrNull()?.property?.id
                            // Only the success result is handled, so a failed request also leaves
                            // the id null until the login state changes.
                            if (firstProperty != null) {
                                userFirstPropertyId.value = firstProperty
                            }
                        }
                    } else {
                        contractRepository.getTenantContracts().onSuccess { result ->
                            val firstProperty = result.firstOrNull()?.property?.id
                            if (firstProperty != null) {
                                userFirstPropertyId.value = firstProperty
                            }
                        }
                    }
                }
            }

            PropriUPTheme {
                val navController = rememberNavController()
                // The route is null until the navigation graph has set a destination, and it
                // changes with every back stack update.
                val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
                // The bar shows for a null route, for exactly "property", "profile", "main" or
                // "chatList", and for any route beginning "details/"; a route such as
                // "user_type_selection" hides it.
                val showBottomBar = currentRoute == null
                        || currentRoute == "property"
                        || currentRoute == "profile"
                        || currentRoute == "main"
                        || currentRoute == "chatList"
                        || currentRoute.startsWith("details/")

                // Zero contentWindowInsets means innerPadding covers only the bottom bar's height,
                // not the system bars left open by edge-to-edge.
                Scaffold(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xFFE9DCC6)),
                    bottomBar = {
                        if (showBottomBar) {
                            // A null id here keeps the details item disabled.
                            BottomAppBar(navController, userFirstPropertyId.value)
                        }
                    },
                    contentWindowInsets = WindowInsets(0, 0, 0, 0)
                ) { innerPadding ->

                    // Elige el punto de partida: si ya hay sesión activa, ve directo a property; si no, a la selección de tipo de usuario
                    val isLoggedIn = sessionManager.isLoggedIn()

                    // The start route comes from sessionManager.isLoggedIn() when this lambda
                    // composes: "property" for an active session, "user_type_selection" otherwise.
                    NavigationHost(
                        navController = navController,
                        modifier = Modifier
                            .padding(innerPadding)
                            .background(Color(0xFFE9DCC6)),
                        start = if (isLoggedIn) {
                            "property"
                        } else {
                            "user_type_selection"
                        }
                    )
                }
            }
        }
    }
}

/**
 * Tag for the log line written when the details item is clicked.
 */
private const val TAG = "MainActivity"

/**
 * Draws three items in order: profile, one role-dependent item, then chat list. The middle slot
 * passes the property item as content and the details item as fallback to RoleBasedContent with
 * normalUser = true. The details item navigates to "details/" plus the id and is disabled while
 * the id is null, so a click never builds "details/null". For example, with id 7 it opens
 * "details/7".
 */
@Composable
fun BottomAppBar(
    navController: NavController,
    userFirstPropertyId: Int?,
) {
    // Delegating to the back stack state recomposes the bar on each navigation, so every item's
    // selected flag tracks the current route.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route
    val context = LocalContext.current

    // Every item uses the same colours: light icon when selected, dark brown when not, amber
    // indicator.
    NavigationBar(
        containerColor = Color(233, 220, 198),
    ) {
        // Profile - always visible
        NavigationBarItem(
            colors =
                NavigationBarItemDefaults.colors(
                    selectedIconColor = Color(253, 241, 222),
                    unselectedIconColor = Color(66, 44, 8),
                    indicatorColor = Color(179, 119, 0),
                ),
            selected = currentRoute == "profile",
            onClick = { navController.navigate("profile") },
            icon = profileIcon,
        )

        // Owner-only buttons

        RoleBasedContent(normalUser = true, content = {
            // Properties - only for owners
            NavigationBarItem(
                colors =
                    NavigationBarItemDefaults.colors(
                        selectedIconColor = Color(253, 241, 222),
                        unselectedIconColor = Color(66, 44, 8),
                        indicatorColor = Color(179, 119, 0),
                    ),
                selected = (currentRoute == "property"),
                onClick = { navController.navigate("property") },
                icon = propertyIcon,
            )
        }, fallback = {
            // Property Details - only for renters, enabled when they have a property
            NavigationBarItem(
                colors =
                    NavigationBarItemDefaults.colors(
                        selectedIconColor = Color(253, 241, 222),
                        unselectedIconColor = Color(66, 44, 8),
                        indicatorColor = Color(179, 119, 0),
                    ),
                selected = (currentRoute?.startsWith("details/") == true),
                onClick = {
                    navController.navigate("details/$userFirstPropertyId")
                    Log.i(TAG, "$currentRoute")
                },
                icon = propertyDetailsIcon,
                enabled = userFirstPropertyId != null,
            )
        })

        // Chat List - always visible
        NavigationBarItem(
            colors =
                NavigationBarItemDefaults.colors(
                    selectedIconColor = Color(253, 241, 222),
                    unselectedIconColor = Color(66, 44, 8),
                    indicatorColor = Color(179, 119, 0),
                ),
            selected = (currentRoute == "chatList"),
            onClick = { navController.navigate("chatList") },
            icon = chatListIcon,
        )
    }
}
