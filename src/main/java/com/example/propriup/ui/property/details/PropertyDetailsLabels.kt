/*
 * Fixed French texts as argument-free composables, each drawing one Text: retry, back and
 * create-contract buttons, plus the buttons, title and body of the Quittance dialog.
 */
package com.example.propriup.ui.property.details

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RefreshButtonLabel() = Text("Réessayer")

@Composable
fun BackButtonLabel() = Text("Retour")

@Composable
fun CreateContractButtonLabel() = Text("Créer un contrat")

@Composable
fun QuittanceConfigureButtonLabel() = Text("Configurer")

@Composable
fun QuittanceConfirmLabel() = Text("Confirmer")

@Composable
fun QuittanceCancelLabel() = Text("Annuler")

@Composable
fun QuittanceDialogTitle() = Text("Configuration de la quittance")

@Composable
fun QuittanceDialogText() = Text("Les quittances de loyer de ce bien seront générées chaque mois.")
