package com.example.propriup.ui.documents

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsDocumentsScreenKt3 {
  /**
   * Add icon with the accessibility label "Prévisualiser", tinted like the title text.
   */
  val content: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.Add,
        contentDescription = "Prévisualiser",
        tint = Color(red = 66, green = 44, blue = 8),
      )
  }
}
