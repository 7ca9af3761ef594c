/*
 * Holds the documents screen's title text and its four action icons as fixed composable lambdas,
 * for use where a slot takes content; all but the delete icon share one dark tint.
 */
package com.example.propriup.ui.documents

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Shared, capture-free composable contents used by the documents screen
object ComposableSingletonsDocumentsScreen {
  // These lambdas capture nothing, so one shared instance serves every composition.

  internal val title: @Composable () -> Unit = {
      Text(
        text = "Mes documents",
        color = Color(red = 66, green = 44, blue = 8),
      )
  }

  /**
   * The Int overload of Color takes channels from 0 to 255 and leaves alpha at 255, so this tint
   * is fully opaque.
   */
  internal val backIcon: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = "Retour",
        tint = Color(red = 66, green = 44, blue = 8),
      )
  }

  /**
   * Screen readers announce this content description, not the glyph's own name.
   */
  internal val addIcon: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.Add,
        contentDescription = "Prévisualiser",
        tint = Color(red = 66, green = 44, blue = 8),
      )
  }

  internal val downloadIcon: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.KeyboardArrowDown,
        contentDescription = "Télécharger",
        tint = Color(red = 66, green = 44, blue = 8),
      )
  }

  /**
   * This tint has larger red and green channels than the shared one, which sets the delete action
   * apart from the other icons.
   */
  internal val deleteIcon: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = "Supprimer",
        tint = Color(red = 179, green = 119, blue = 0),
      )
  }
}
