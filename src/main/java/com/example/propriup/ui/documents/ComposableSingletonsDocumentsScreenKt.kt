package com.example.propriup.ui.documents

import androidx.compose.runtime.Composable

// Shared, capture-free composable contents used by the documents screen
object ComposableSingletonsDocumentsScreenKt {
  /**
   * These lambdas capture nothing, so one shared instance serves every composition. Each number
   * matches the Kt1 to Kt5 object it points at.
   */
  internal var `lambda-1`: @Composable () -> Unit =
      ComposableSingletonsDocumentsScreenKt1.content

  internal var `lambda-2`: @Composable () -> Unit =
      ComposableSingletonsDocumentsScreenKt2.content

  internal var `lambda-3`: @Composable () -> Unit =
      ComposableSingletonsDocumentsScreenKt3.content

  internal var `lambda-4`: @Composable () -> Unit =
      ComposableSingletonsDocumentsScreenKt4.content

  internal var `lambda-5`: @Composable () -> Unit =
      ComposableSingletonsDocumentsScreenKt5.content
}
