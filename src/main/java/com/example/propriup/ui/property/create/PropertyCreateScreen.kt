/*
 * Renders a form for entering a new property and submits it through PropertyCreateViewModel. Every
 * input reads its value from a model property and writes each change straight back to it, so the
 * model holds all form state and the composables below keep none of their own.
 * PropertyTypeSelector stores an index into its fixed label list, and NumberSelector stores one of
 * its option strings. Pressing the submit button calls createProperty in a coroutine, shows a
 * toast for the outcome, and moves to the "property" route only when the call succeeds.
 */
package com.example.propriup.ui.property.create

import android.widget.Toast
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.propriup.network.RetrofitClient
import com.example.propriup.ui.create.property.PropertyCreateViewModel
import kotlinx.coroutines.launch

/**
 * The model defaults to the one viewModel() supplies for the current ViewModelStoreOwner, so its
 * field values outlive recomposition and configuration changes while that owner lives; callers may
 * pass their own instance instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PropertyCreateScreen(
    navController: NavHostController,
    model: PropertyCreateViewModel = viewModel()
) {
    // This scope is tied to the screen's place in the composition, so a pending createProperty
    // coroutine is cancelled if the screen leaves the composition before it finishes.
    val scope = rememberCoroutineScope()

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsPropertyCreateScreen.title,
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        // Tapping this icon pops the destination off the back stack without
                        // clearing anything already typed into the model.
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState())
                    .fillMaxSize()

            ) {
                // The selected type is the button's list position, e.g. tapping "Builder Floor"
                // sets propertyTypeId to 2.
                PropertyTypeSelector(
                    selectedTypeId = model.propertyTypeId,
                    onTypeSelected = { model.propertyTypeId = it }
                )


                // The text fields are fully controlled: each shows whatever the model holds, so a
                // model that ignores or alters an assignment also changes what the user sees.
                OutlinedTextField(
                    value = model.address,
                    onValueChange = { model.address = it },
                    label = { Text("Address") },
                    modifier = Modifier.fillMaxWidth()
                )
                // KeyboardType.Number only picks the on-screen keyboard; the value stays free
                // text, and this screen does no parsing of it.
                OutlinedTextField(
                    value = model.surfaceArea,
                    onValueChange = { model.surfaceArea = it },
                    label = { Text("Surface Area (m²)") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
                OutlinedTextField(
                    value = model.rent,
                    onValueChange = { model.rent = it },
                    label = { Text("Rent (€)") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
                // Each selector writes the chosen chip text itself, so tapping "6+" stores the
                // string "6+" rather than a number.
                NumberSelector(
                    label = "Nombre de chambres (Bedrooms)",
                    selectedValue = model.numberOfBedrooms,
                    onValueChange = { model.numberOfBedrooms = it }
                )
                NumberSelector(
                    label = "Nombre de salles de bain (Bathrooms)",
                    selectedValue = model.numberOfBathrooms,
                    onValueChange = { model.numberOfBathrooms = it }
                )
                NumberSelector(
                    label = "Nombre d'étages (Floors)",
                    selectedValue = model.numberOfFloors,
                    onValueChange = { model.numberOfFloors = it }
                )
                OutlinedTextField(
                    value = model.estimatedCharges,
                    onValueChange = { model.estimatedCharges = it },
                    label = { Text("Charges (€)") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
                OutlinedTextField(
                    value = model.description,
                    onValueChange = { model.description = it },
                    label = { Text("Description") },
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = model.carpetArea,
                    onValueChange = { model.carpetArea = it },
                    label = { Text("Carpet Area (m²)") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
                OutlinedTextField(
                    value = model.plotArea,
                    onValueChange = { model.plotArea = it },
                    label = { Text("Plot Area (m²)") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )


                Spacer(modifier = Modifier.height(16.dp))
                Button(
                    onClick = {
                        scope.launch {
                            val result = model.createProperty()
                            // Both toasts take their Context from RetrofitClient.context rather
                            // than from the composition.
                            result.onSuccess { property ->
                                Toast.makeText(RetrofitClient.context, "Property created!", Toast.LENGTH_SHORT).show()
                                // Navigating pushes the "property" route on top of this screen;
                                // nothing here pops the form first.
                                navController.navigate("property")
                            }
                            // The failure toast embeds error.message through a string template, so
                            // a null message appears as the text "null".
                            result.onFailure { error ->
                                Toast.makeText(
                                    RetrofitClient.context,
                                    "Erreur lors de la création : ${error.message}",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    },
                    modifier = Modifier.align(Alignment.End),
                    content = ComposableSingletonsPropertyCreateScreen.submitLabel
                )
                // Leaves 80 dp of blank space below the button at the end of the scrolled column.
                Spacer(modifier = Modifier.height(80.dp))
            }
        }
    )
}
/**
 * Shows one outlined button per property type in a horizontally scrolling lazy row and reports the
 * tapped button's position through onTypeSelected. Only the button whose position equals
 * selectedTypeId gets the tinted background, so a value outside 0 to 4 highlights none.
 */
@Composable
fun PropertyTypeSelector(selectedTypeId: Int, onTypeSelected: (Int) -> Unit) {
    // The order here fixes the ids: position 0 is "Flats/Apartments" and 4 is "Office Space", so
    // reordering or inserting labels changes what a stored id means.
    val propertyTypes = listOf(
        "Flats/Apartments",
        "Independent House",
        "Builder Floor",
        "Residential Plot",
        "Office Space"
    )


    LazyRow {
        // Items are generated by index so that the index itself can serve as the id passed to
        // onTypeSelected.
        items(propertyTypes.size) { index ->
            val isSelected = selectedTypeId == index
            OutlinedButton(
                onClick = { onTypeSelected(index) },
                modifier = Modifier.padding(4.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = if (isSelected) Color(0xFFEDE7F6) else Color.Transparent
                )
            ) {
                Text(propertyTypes[index])
            }
        }
    }
}

/**
 * Shows a label above a horizontally scrolling row of filter chips for "0" through "6+" and
 * reports the tapped chip's text through onValueChange. A chip is marked selected only when its
 * text equals selectedValue exactly, so a value matching none of the options leaves every chip
 * unselected.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NumberSelector(label: String, selectedValue: String, onValueChange: (String) -> Unit) {
    val numberOptions = listOf("0", "1", "2", "3", "4", "5", "6+")

    Column(modifier = Modifier.padding(vertical = 8.dp)) {
        Text(label, style = MaterialTheme.typography.bodyMedium)

        // horizontalScroll lets the seven chips scroll sideways when they are wider than the
        // screen.
        Row(
            modifier = Modifier
                .horizontalScroll(rememberScrollState())
                .padding(top = 4.dp),
            verticalAlignment = Alignment.Top
        ) {
            numberOptions.forEach { number ->
                val isSelected = selectedValue == number
                // Tapping a chip that is already selected sends the same value again, so this row
                // offers no way to clear a choice.
                FilterChip(
                    selected = isSelected,
                    onClick = { onValueChange(number) },
                    label = { Text(number) },
                    modifier = Modifier.padding(end = 8.dp) // 🔥 Espace entre les boutons
                )
            }
        }
    }
}
