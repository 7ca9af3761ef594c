package com.example.propriup.ui.documents

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsDocumentsScreenKt4 {
  /**
   * Arrow-down icon with the accessibility label "Télécharger". Its tint matches the title and
   * back icon.
   */
  val content: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.KeyboardArrowDown,
        contentDescription = "Télécharger",
        tint = Color(red = 66, green = 44, blue = 8),
      )
  }
}
