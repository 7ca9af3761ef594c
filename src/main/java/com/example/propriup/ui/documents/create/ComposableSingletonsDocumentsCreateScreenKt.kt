package com.example.propriup.ui.documents.create

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Button label content, created once here and shared by every use.
 */
object ComposableSingletonsDocumentsCreateScreenKt {
    // Content of the "generate document" button
    internal val lambda1: @Composable RowScope.() -> Unit = {
        Text("Générer le document")
    }
}
