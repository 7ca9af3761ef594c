package com.example.propriup.ui.documents

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsDocumentsScreenKt5 {
  /**
   * Delete icon tinted 179,119,0, lighter than the other documents icons so it stands apart.
   */
  val content: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = "Supprimer",
        tint = Color(red = 179, green = 119, blue = 0),
      )
  }
}
