/*
 * A bare screen with a heading and a Retour button that pops the back stack, returning to
 * whichever route opened it.
 */
package com.example.propriup.ui.test

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

@Composable
fun TestScreen(navController: NavController) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text("Écran de test")
        // popBackStack returns false and leaves the screen in place when nothing lies below this
        // entry.
        Button(onClick = { navController.popBackStack() }) {
            Text("Retour")
        }
    }
}
