package com.example.propriup.ui.property.create

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each lambda is built once and held here, so screens reuse the same instance instead of creating
 * a new one on every recomposition.
 */
internal object ComposableSingletonsPropertyCreateScreenKt {
  @JvmField
  public val lambda_1: @Composable () -> Unit = @Composable() {
    Text(
      text = "Cr\u00e9er une Propri\u00e9t\u00e9"
    )
  }

  /**
   * The content description is what accessibility services announce for the back arrow.
   */
  @JvmField
  public val lambda_2: @Composable () -> Unit = @Composable() {
    Icon(
      imageVector = Icons.Default.ArrowBack,
      contentDescription = "Retour"
    )
  }

  @JvmField
  public val lambda_3: @Composable () -> Unit = @Composable() {
    Text(
      text = "Address"
    )
  }

  @JvmField
  public val lambda_4: @Composable () -> Unit = @Composable() {
    Text(
      text = "Surface Area (m\u00b2)"
    )
  }

  @JvmField
  public val lambda_5: @Composable () -> Unit = @Composable() {
    Text(
      text = "Rent"
    )
  }

  @JvmField
  public val lambda_6: @Composable () -> Unit = @Composable() {
    Text(
      text = "Estimated Charges"
    )
  }

  @JvmField
  public val lambda_7: @Composable () -> Unit = @Composable() {
    Text(
      text = "Description"
    )
  }

  @JvmField
  public val lambda_8: @Composable () -> Unit = @Composable() {
    Text(
      text = "Carpet Area"
    )
  }

  @JvmField
  public val lambda_9: @Composable () -> Unit = @Composable() {
    Text(
      text = "Plot Area"
    )
  }

  /**
   * The RowScope receiver lets this fill a row-scoped content slot.
   */
  @JvmField
  public val lambda_10: @Composable RowScope.() -> Unit = @Composable() {
    Text(
      text = "Submit"
    )
  }
}
