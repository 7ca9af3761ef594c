/*
 * Lets the user pick a document type and one of the view model's properties, then asks the view
 * model to create the document. The screen holds both choices in remembered state. The two
 * dropdown composables do not store the choice; they only report picks through callbacks. Creating
 * happens in order: the selected property's id is turned into a contract id through a callback,
 * and only a non-null id is passed on, with the type string, to generateDocument.
 */
package com.example.propriup.ui.documents.create

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavController
import com.example.propriup.models.Property

private const val TAG = "DocumentsCreateScreen"

@Composable
fun DocumentsCreateScreen(
    navController: NavController,
    model: DocumentsCreateViewModel = viewModel()
) {
    // Recomposes the screen whenever the view model's properties flow emits a new list, so the
    // dropdown always shows the current list.
    val properties by model.properties.collectAsState()

    // The type is kept as the raw key string, starting at the first menu entry, and is sent
    // unchanged to generateDocument.
    var selectedType by remember { mutableStateOf("rent-receipt") }
    // Reading .value here during composition makes the screen recompose when a property is picked,
    // which enables the button and relabels the property menu.
    val selectedPropertyState = remember { mutableStateOf<Property?>(null) }
    val selectedProperty = selectedPropertyState.value

    Column(modifier = Modifier.padding(16.dp)) {
        Text("Choisir le type de document")
        DropdownMenuButton(
            selectedItem = selectedType,
            onItemSelected = { selectedType = it },
            items = listOf("rent-receipt", "lease-contract")
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text("Sélectionner une propriété")
        PropertyDropdownMenu(
            properties = properties,
            selectedProperty = selectedProperty,
            onPropertySelected = {
                selectedPropertyState.value = it
                Log.i(TAG, "Selected property: ${it.address} (contractId: ${it.contractId})")
            }
        )

        Spacer(modifier = Modifier.height(16.dp))

        // At click time the contract id is looked up again by property id, not taken from the
        // picked Property. A null result only logs an error, and no document is requested.
        Button(
            onClick = {
                // Lorsqu'un utilisateur clique, on appelle la fonction pour récupérer le contractId.
                selectedProperty?.let { property ->
                    model.fetchContractIdForProperty(property.id) { contractId ->
                        if (contractId != null) {
                            Log.i(TAG, "DocumentsCreateScreen: contractId = $contractId")
                            // Appeler la génération du document en passant le contractId
                            model.generateDocument(contractId, selectedType)
                        } else {
                            Log.e(TAG, "Aucun contrat trouvé pour la propriété ${property.id}")
                        }
                    }
                }
            },
            enabled = selectedProperty != null
        ) {
            Text("Créer le document")
        }
    }
}

/**
 * Keeps its own open/closed flag. Choosing an item reports it and closes the menu, while a tap
 * outside only closes it.
 */
@Composable
fun DropdownMenuButton(
    selectedItem: String,
    onItemSelected: (String) -> Unit,
    items: List<String>
) {
    var expanded by remember { mutableStateOf(false) }
    Box(contentAlignment = Alignment.TopStart) {
        Button(onClick = { expanded = true }) {
            Text(selectedItem)
        }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            items.forEach { item ->
                DropdownMenuItem(
                    text = { Text(item) },
                    onClick = {
                        onItemSelected(item)
                        expanded = false
                    }
                )
            }
        }
    }
}

@Composable
fun PropertyDropdownMenu(
    properties: List<Property>,
    selectedProperty: Property?,
    onPropertySelected: (Property) -> Unit
) {
    var expanded by remember { mutableStateOf(false) }

    Box(contentAlignment = Alignment.TopStart) {
        OutlinedButton(onClick = { expanded = true }) {
            // Shows the prompt text while nothing is picked. With an empty property list the menu
            // opens with no entries.
            Text(selectedProperty?.address ?: "Choisir une propriété")
        }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            properties.forEach { property ->
                DropdownMenuItem(
                    text = { Text(property.address) },
                    onClick = {
                        onPropertySelected(property)
                        expanded = false
                    }
                )
            }
        }
    }
}
