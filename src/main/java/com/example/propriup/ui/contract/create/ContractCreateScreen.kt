package com.example.propriup.ui.contract.create

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
 * Read at each composition, so the example follows the device's current date, in the ISO form the
 * label asks for.
 */
val startDateExample: @Composable () -> Unit = { Text("ex: ${LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)}") }
val endDateLabel: @Composable () -> Unit = { Text("Date de fin (YYYY-MM-DD)") }
/**
 * Same as the start example, shifted one year later.
 */
val endDateExample: @Composable () -> Unit = {
    Text("ex: ${LocalDate.now().plusYears(1)
        .format(DateTimeFormatter.ISO_LOCAL_DATE)}")
}
val tenantEmailLabel: @Composable () -> Unit = { Text("Email du locataire") }

// --- Contenu des Buttons ---
val addButtonLabel: @Composable RowScope.() -> Unit = { Text("Ajouter") }
/**
 * No RowScope receiver, unlike the other button labels, so it fits a plain () -> Unit slot.
 */
val deleteButtonLabel: @Composable () -> Unit = { Text("Supprimer") }

// --- Contenu final du bouton Submit ---
val createButtonLabel: @Composable RowScope.() -> Unit = { Text("Créer le contrat") }
