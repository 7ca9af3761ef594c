/*
 * Defines fixed composable lambdas for the property creation screen: the top bar title, the back
 * icon, the field labels and the submit button text. Each is stored once in an object, so the same
 * instance is passed on every recomposition.
 */
package com.example.propriup.ui.property.create

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsPropertyCreateScreen {
  val title: @Composable () -> Unit = {
    Text(
      text = "Cr\u00e9er une Propri\u00e9t\u00e9"
    )
  }

  /**
   * contentDescription gives accessibility services a spoken label for an icon that shows no text.
   */
  val backIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.ArrowBack,
      contentDescription = "Retour"
    )
  }

  val addressLabel: @Composable () -> Unit = {
    Text(
      text = "Address"
    )
  }

  val surfaceAreaLabel: @Composable () -> Unit = {
    Text(
      text = "Surface Area (m\u00b2)"
    )
  }

  val rentLabel: @Composable () -> Unit = {
    Text(
      text = "Rent"
    )
  }

  val estimatedChargesLabel: @Composable () -> Unit = {
    Text(
      text = "Estimated Charges"
    )
  }

  val descriptionLabel: @Composable () -> Unit = {
    Text(
      text = "Description"
    )
  }

  val carpetAreaLabel: @Composable () -> Unit = {
    Text(
      text = "Carpet Area"
    )
  }

  val plotAreaLabel: @Composable () -> Unit = {
    Text(
      text = "Plot Area"
    )
  }

  /**
   * The RowScope receiver lets this lambda be passed only to slots that provide one, such as a
   * Button's content.
   */
  val submitLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Submit"
    )
  }
}
