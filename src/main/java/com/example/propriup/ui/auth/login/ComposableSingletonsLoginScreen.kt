package com.example.propriup.ui.auth.login

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Singleton holder for composable lambdas in the LoginScreen file.
 * This helps avoid recreating lambdas on recomposition.
 */
internal object ComposableSingletonsLoginScreen {

    /**
     * Lambda that displays label for username field
     */
    val usernameLabel: @Composable () -> Unit = {
        Text("Nom d'utilisateur (Email)")
    }

    /**
     * Lambda that displays label for password field
     */
    val passwordLabel: @Composable () -> Unit = {
        Text("Mot de passe")
    }

    /**
     * Lambda that displays the main login screen
     */
    val loginScreen: @Composable () -> Unit = {
        LoginScreen()
    }
}
