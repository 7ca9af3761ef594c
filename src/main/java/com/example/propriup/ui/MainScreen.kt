package com.example.propriup.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.example.propriup.ui.property.list.PropertyListScreen

/**
 * The "main" route: the property list, under the bottom bar.
 */
@Composable
fun MainScreen(navController: NavController) {
    PropertyListScreen(navController)
}
