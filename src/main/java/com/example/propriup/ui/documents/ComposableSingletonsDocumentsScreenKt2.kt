package com.example.propriup.ui.documents

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsDocumentsScreenKt2 {
  /**
   * Back arrow icon. "Retour" is the label screen readers announce for it.
   */
  val content: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = "Retour",
        tint = Color(red = 66, green = 44, blue = 8),
      )
  }
}
