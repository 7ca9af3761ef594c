/*
 * Draws the sign-in form and hands every edit and click to LoginViewModel, which holds the field
 * values and the uiState flow. Each edit calls updateLogin, a click calls login, and each new
 * uiState value relaunches processLoginState with onLoginSuccess. While the state is Loading, a
 * spinner takes the button's place.
 */
package com.example.propriup.ui.auth.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * model defaults to the ViewModel of the current owner, so it outlives recompositions; context is
 * passed to each model call that needs it.
 */
@Composable
fun LoginScreen(onLoginSuccess: () -> Unit = {}, model: LoginViewModel = viewModel()) {
    val context = LocalContext.current
    // initialize must run before login or processLoginState, so it runs during the first
    // composition.
    remember(model) { model.initialize(context) }
    // The LaunchedEffect below is keyed on this value, so a different state cancels the running
    // processLoginState and starts it again.
    val uiState by model.uiState.collectAsState()

    LaunchedEffect(uiState) {
        model.processLoginState(context, onLoginSuccess)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFDF1DE))
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Connexion", color = Color(0xFF422C08), style = MaterialTheme.typography.headlineMedium)
        // Each field passes the other field's current value along with its own, since updateLogin
        // takes both.
        OutlinedTextField(
            value = model.username,
            onValueChange = { model.updateLogin(it, model.password) },
            label = ComposableSingletonsLoginScreen.usernameLabel,
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp)
        )
        OutlinedTextField(
            value = model.password,
            onValueChange = { model.updateLogin(model.username, it) },
            label = ComposableSingletonsLoginScreen.passwordLabel,
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp)
        )
        // Showing the spinner instead of the button during Loading means a second click cannot
        // start another sign-in.
        if (uiState is LoginUiState.Loading) {
            CircularProgressIndicator(color = Color(0xFF422C08))
        } else {
            // Enabled only in the UpdateLogin state with loginButtonEnabled true; every other
            // state type disables it.
            Button(
                onClick = { model.login() },
                enabled = (uiState as? LoginUiState.UpdateLogin)?.loginButtonEnabled == true,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFB37700))
            ) {
                Text("Se connecter")
            }
        }
    }
}
