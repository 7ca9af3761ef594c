package com.example.propriup

import android.util.Log
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.example.propriup.utils.RoleBasedContent

private const val TAG = "MainActivity"

/**
 * Bottom bar with Profile, one role-dependent item and Chat List. A null userFirstPropertyId
 * disables the renter's details item. Otherwise that item navigates to "details/<id>", e.g.
 * "details/7".
 */
@Composable
fun BottomAppBar(
    navController: NavController,
    userFirstPropertyId: Int?,
) {
    // Reading the back stack as state recomposes the bar on every navigation, so the selected
    // highlight follows the current screen.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Null until the nav graph has a current destination, in which case no item shows as selected.
    // The details item matches by the "details/" prefix because its route carries a property id.
    val currentRoute = navBackStackEntry?.destination?.route
    val context = LocalContext.current

    // Items appear left to right in the order they are declared below.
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
            icon = {},
        )

        // Owner-only buttons

        RoleBasedContent(userRole = true, ownerContent = {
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
                icon = {},
            )
        }, renterContent = {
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
                icon = {},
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
            icon = {},
        )
    }
}
