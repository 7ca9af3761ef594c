/*
 * Shows one contract's details under a top bar with a back button. When the screen first appears,
 * and whenever contractId changes, it asks the view model to load that contract. It then draws
 * whatever the view model's contract state holds. Until a load finds a match, that state is a
 * placeholder: id 0, rent 0, starting today and ending six months later.
 */
package com.example.propriup.ui.contract.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import java.text.SimpleDateFormat
import java.util.Locale

@Composable
fun ContractDetailsScreen(
    contractId: Int,
    navController: NavHostController,
    model: ContractDetailsViewModel = viewModel()
) {
    // The contract the server holds for this id, among the caller's own contracts.
    LaunchedEffect(contractId) {
        // Keyed on contractId, so recompositions do not trigger a reload; only a new id does.
        model.loadContract(contractId)
    }
    val contract by model.contract.collectAsState()

    // Rebuilt on each recomposition; it pads day and month to two digits and prints a four-digit
    // year.
    val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Détails du Contrat") },
                navigationIcon = {
                    IconButton(
                        onClick = { navController.popBackStack() }
                    ) {
                        // The arrow's onClick pops this destination to return to the previous
                        // screen.
                        Icon(Icons.Default.ArrowBack, contentDescription = "Retour")
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // These fields read the current state, so they show the placeholder values until a
            // load succeeds.
            Text("ID du contrat : ${contract.id}")
            Text("Date de début : ${dateFormat.format(contract.startDate)}")
            Text("Date de fin : ${dateFormat.format(contract.endDate)}")
            // rentAmount is a Float printed with its default formatting, so a rent of 750 shows as
            // "750.0 €".
            Text("Montant du loyer : ${contract.rentAmount} €")
            Text("ID du bien : ${contract.propertyId}")
        }
    }
}
