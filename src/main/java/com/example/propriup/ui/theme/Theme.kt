/*
 * Wraps app content in MaterialTheme with its default colours, typography and shapes.
 */
package com.example.propriup.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun PropriUPTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
