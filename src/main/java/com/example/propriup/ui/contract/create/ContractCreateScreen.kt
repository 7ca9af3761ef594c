/*
 * Form for creating a contract on one property. Rent, optional start and end dates and a list of
 * tenant e-mails are held in local Compose state and handed to
 * ContractCreateViewModel.createContract when the form is submitted. The loading, error and
 * success flows of the view model drive the screen. When success becomes true, the screen resets
 * the flag and pops back to the previous destination. Labels and button contents are top-level
 * composable lambdas passed into the slot parameters of the Material components.
 */
package com.example.propriup.ui.contract.create

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import java.time.LocalDate
import java.time.format.DateTimeFormatter

val createContractTitle: @Composable () -> Unit = { Text("Créer un contrat") }
val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft,
        contentDescription = "Retour")
}

// --- Labels des champs ---
val monthlyRentLabel: @Composable () -> Unit = { Text("Loyer mensuel (€) *") }
val startDateLabel: @Composable () -> Unit = { Text("Date de début (YYYY-MM-DD)") }
/**
 * The placeholders are computed when they are composed: this one shows today's date in yyyy-MM-dd
 * form, and the end-date one shows the same day a year later.
 */
val startDateExample: @Composable () -> Unit = { Text("ex: ${LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)}") }
val endDateLabel: @Composable () -> Unit = { Text("Date de fin (YYYY-MM-DD)") }
val endDateExample: @Composable () -> Unit = {
    Text("ex: ${LocalDate.now().plusYears(1)
        .format(DateTimeFormatter.ISO_LOCAL_DATE)}")
}
val tenantEmailLabel: @Composable () -> Unit = { Text("Email du locataire") }

// --- Contenu des Buttons ---
val addButtonLabel: @Composable RowScope.() -> Unit = { Text("Ajouter") }
val deleteButtonLabel: @Composable () -> Unit = { Text("Supprimer") }

// --- Contenu final du bouton Submit ---
val createButtonLabel: @Composable RowScope.() -> Unit = { Text("Créer le contrat") }

/**
 * propertyId is only forwarded to createContract. viewModel() supplies the model from the nearest
 * ViewModelStoreOwner unless a caller passes one in.
 */
@Composable
fun ContractCreateScreen(
    propertyId: Int,
    navController: NavController,
    model: ContractCreateViewModel = viewModel()
) {
    val isLoading by model.isLoading.collectAsState()
    val error by model.error.collectAsState()
    val success by model.success.collectAsState()

    // The field values are held with remember, so they survive recomposition while this screen
    // stays in composition.
    var monthlyRent by remember { mutableStateOf("") }
    var startDate by remember { mutableStateOf("") }
    var endDate by remember { mutableStateOf("") }
    var tenantEmail by remember { mutableStateOf("") }
    // A snapshot state list, so each add or remove recomposes the e-mail rows below.
    val tenantEmails = remember { mutableStateListOf<String>() }

    // Back to the property once the contract and its chats are set up.
    LaunchedEffect(success) {
        // The effect reruns whenever success changes. The flag is reset before navigating so it
        // does not stay true in the view model after the screen is left.
        if (success) {
            model.resetSuccess()
            navController.popBackStack()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = createContractTitle,
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = backIcon) }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color(0xFFFDF1DE))
                .padding(16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            OutlinedTextField(
                value = monthlyRent,
                onValueChange = { monthlyRent = it },
                label = monthlyRentLabel,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = startDate,
                onValueChange = { startDate = it },
                label = startDateLabel,
                placeholder = startDateExample,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = endDate,
                onValueChange = { endDate = it },
                label = endDateLabel,
                placeholder = endDateExample,
                modifier = Modifier.fillMaxWidth()
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = tenantEmail,
                    onValueChange = { tenantEmail = it },
                    label = tenantEmailLabel,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    modifier = Modifier.weight(1f).padding(end = 8.dp)
                )
                Button(
                    onClick = {
                        tenantEmails.add(tenantEmail.trim())
                        tenantEmail = ""
                    },
                    enabled = tenantEmail.isNotBlank(),
                    content = addButtonLabel
                )
            }
            tenantEmails.forEach { email ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(email, modifier = Modifier.weight(1f), color = Color(0xFF422C08))
                    // remove drops only the first equal entry, so with a duplicated address each
                    // click removes one copy.
                    TextButton(onClick = { tenantEmails.remove(email) }) { deleteButtonLabel() }
                }
            }
            // The error line appears only while the view model holds a non-null message.
            error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(vertical = 8.dp)) }
            // toFloat cannot fail on submit because the button is enabled only when toFloatOrNull
            // parses the rent: "850.5" enables it, while "850,5" or an empty field keeps it
            // disabled. Blank dates are sent as null, and toList passes a plain copy of the
            // e-mails. The button is also disabled while loading.
            Button(
                onClick = {
                    model.createContract(
                        startDate = startDate.ifBlank { null },
                        endDate = endDate.ifBlank { null },
                        monthlyRent = monthlyRent.toFloat(),
                        propertyId = propertyId,
                        tenantEmails = tenantEmails.toList()
                    )
                },
                enabled = monthlyRent.toFloatOrNull() != null && !isLoading,
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFB37700)),
                content = createButtonLabel
            )
        }
    }
}
