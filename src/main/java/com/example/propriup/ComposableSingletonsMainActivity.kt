/*
 * Defines the icon content that the bottom navigation bar hands to its items, each a composable
 * lambda drawing one Material icon with a description for accessibility. As top-level vals, each
 * lambda is created once and reused on every recomposition.
 */
package com.example.propriup

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val profileIcon: @Composable () -> Unit = @Composable {
    Icon(
        imageVector = Icons.Default.AccountCircle,
        contentDescription = "Go to Profile"
    )
}

internal val propertyIcon: @Composable () -> Unit = @Composable {
    Icon(Icons.Default.Home, contentDescription = "Go to Property")
}

/**
 * Uses the same Home icon as propertyIcon, so only the content description tells the two items
 * apart.
 */
internal val propertyDetailsIcon: @Composable () -> Unit = @Composable {
    Icon(Icons.Default.Home, contentDescription = "Go to Property Details")
}

internal val chatListIcon: @Composable () -> Unit = @Composable {
    Icon(Icons.Default.Email, contentDescription = "Go to Chat List")
}
