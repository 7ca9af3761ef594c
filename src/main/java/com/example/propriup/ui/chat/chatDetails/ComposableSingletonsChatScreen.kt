package com.example.propriup.ui.chat.chatDetails

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Each lambda is built once and reused, so every recomposition receives the same instance. Both
 * icons use the opaque RGB colour Color(66, 44, 8). sendLabel needs a RowScope receiver, so it only
 * fits row-scoped slots.
 */
object ComposableSingletonsChatScreen {

    // Icône "Participants"
    internal val participantsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.AccountCircle,
            contentDescription = "Participants",
            tint = Color(66, 44, 8)
        )
    }

    // Icône "Retour"
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Retour",
            tint = Color(66, 44, 8)
        )
    }

    // Texte "Envoyer un nouveau message"
    internal val newMessageLabel: @Composable () -> Unit = {
        Text(
            text = "Envoyer un nouveau message"
        )
    }

    // Texte "Envoi"
    internal val sendLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Envoi"
        )
    }
}
