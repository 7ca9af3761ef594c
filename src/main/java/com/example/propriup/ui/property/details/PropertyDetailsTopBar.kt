/*
 * Renders the top app bar of the property details screen, with contents that depend on whether the
 * viewer is a tenant. Every viewer gets a refresh action that asks the view model to reload the
 * details. Non-tenants also get a back arrow and an overflow menu. The caller owns the menu's open
 * flag as a MutableState, and the bar only reads and writes it. The contract State decides which
 * menu entries appear and whether deletion is allowed.
 */
package com.example.propriup.ui.property.details

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.example.propriup.models.Contract

/**
 * The opt-in is needed because Material3 marks TopAppBar as experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PropertyDetailsTopBar(
    isTenant: Boolean,
    navController: NavController,
    viewModel: PropertyDetailsViewModel,
    showMenuState: MutableState<Boolean>,
    contractState: State<Contract?>,
    propertyId: Int
) {
    TopAppBar(
        title = {
            Text(
                text = "Détails propriété",
                color = MaterialTheme.colorScheme.onSurface
            )
        },
        navigationIcon = {
            if (!isTenant) {
                // Tenants get no back arrow here; navigateUp pops back to the previous destination
                // in the back stack.
                IconButton(
                    onClick = { navController.navigateUp() }
                ) {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = "Retour",
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
            }
        },
        actions = {
            // Bouton de rafraîchissement
            IconButton(
                onClick = { viewModel.refreshPropertyDetails() }
            ) {
                Icon(
                    imageVector = Icons.Default.Refresh,
                    contentDescription = "Actualiser",
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
            if (!isTenant) {
                // The Box anchors the dropdown to the options button so the menu opens next to it.
                Box {
                    // Opening the menu only sets the shared flag; the DropdownMenu below
                    // recomposes from it, and each menu item resets it to false before acting.
                    IconButton(onClick = { showMenuState.value = true }) {
                        Icon(
                            imageVector = Icons.Default.MoreVert,
                            contentDescription = "Options",
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }
                    DropdownMenu(
                        expanded = showMenuState.value,
                        onDismissRequest = { showMenuState.value = false }
                    ) {
                        // While a contract exists, deletion is shown greyed out at alpha 0.4 and
                        // disabled. The onClick repeats the null test, so it deletes only if the
                        // contract is still null when clicked.
                        DropdownMenuItem(
                            text = {
                                Text(
                                    "Supprimer la propriété",
                                    color = if (contractState.value != null)
                                        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
                                    else
                                        MaterialTheme.colorScheme.error
                                )
                            },
                            onClick = {
                                showMenuState.value = false
                                if (contractState.value == null) {
                                    // Going back is left to the callback, so the screen leaves
                                    // only when the view model invokes it after deletion.
                                    viewModel.deleteProperty(propertyId) {
                                        navController.navigateUp()
                                    }
                                }
                            },
                            enabled = contractState.value == null
                        )
                        // Exactly one of the two items is shown: create when there is no contract,
                        // view when there is one. For property id 7 the create route is
                        // "contract/create/7".
                        if (contractState.value == null) {
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        "Créer un contrat",
                                        color = MaterialTheme.colorScheme.onSurface
                                    )
                                },
                                onClick = {
                                    showMenuState.value = false
                                    navController.navigate("contract/create/$propertyId")
                                }
                            )
                        } else {
                            // Copying the value into a local lets the null check below smart-cast
                            // it, which State.value, being an interface property, does not allow.
                            val contract = contractState.value
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        "Voir le contrat",
                                        color = MaterialTheme.colorScheme.onSurface
                                    )
                                },
                                onClick = {
                                    showMenuState.value = false
                                    if (contract != null) {
                                        navController.navigate("contract/details/${contract.id}")
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    )
}
