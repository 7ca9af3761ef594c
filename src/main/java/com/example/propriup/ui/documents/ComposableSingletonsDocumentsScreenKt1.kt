package com.example.propriup.ui.documents

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Title shown in the documents screen top bar
internal object ComposableSingletonsDocumentsScreenKt1 {
  /**
   * Top bar title, drawn in the same RGB 66,44,8 colour as the back, add and arrow-down icons.
   */
  val content: @Composable () -> Unit = {
      Text(
        text = "Mes documents",
        color = Color(red = 66, green = 44, blue = 8),
      )
  }
}
