/*
 * Holds a shared composable lambda that draws the generate-document button label inside a
 * RowScope.
 */
package com.example.propriup.ui.documents.create

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsDocumentsCreateScreen {
    // Content of the "generate document" button
    internal val generateLabel: @Composable RowScope.() -> Unit = {
        Text("Générer le document")
    }
}
