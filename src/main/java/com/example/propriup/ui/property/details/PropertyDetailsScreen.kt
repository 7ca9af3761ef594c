/*
 * Shows one property's details, its contract and payment, its tenants and, for users who are not
 * tenants, a receipt section, all driven by a PropertyDetailsViewModel. The main composable asks
 * the view model to load data for the given id, collects its state flows and picks one of four
 * views: a spinner, an error with a retry button, a not-found message with a back button, or the
 * details. The smaller composables below take plain values and callbacks, so navigation and the
 * receipt dialog flag stay owned by the main screen. The routes it opens are
 * "contract/create/{id}" and "chat/{id}".
 */
package com.example.propriup.ui.property.details

import android.app.Application
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import com.example.propriup.models.Contract
import com.example.propriup.models.Payment
import com.example.propriup.models.Property
import com.example.propriup.models.User
import com.example.propriup.ui.auth.login.UserRole
import com.example.propriup.utils.SessionManager
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Log tag for this file, used by the tenant click handler.
 */
private const val TAG = "PropertyDetailsScreen"

@Composable
fun PropertyDetailsScreen(propertyId: Int, navController: NavController) {
    val context = LocalContext.current
    // remember keeps one view model across recompositions, so the flows collected below and the
    // load started by the effect refer to the same instance; create() is called directly on the
    // application-wide AndroidViewModelFactory, with the application context cast to Application.
    val viewModel = remember {
        ViewModelProvider.AndroidViewModelFactory.getInstance(context.applicationContext as Application)
            .create(PropertyDetailsViewModel::class.java)
    }

    // Keyed on propertyId, the load runs on first composition and again whenever the id changes,
    // with the earlier effect's coroutine cancelled first; plain recompositions do not reload.
    LaunchedEffect(propertyId) {
        viewModel.loadPropertyDetails(propertyId)
    }

    // Each collectAsState subscribes to a view model flow and recomposes the screen on change;
    // property, chatId, contract, payment and error may be null, and the when below is chosen from
    // isLoading, error and property.
    val property by viewModel.property.collectAsState()
    val chatId by viewModel.chatId.collectAsState()
    val images by viewModel.images.collectAsState()
    val contract by viewModel.contract.collectAsState()
    val payment by viewModel.payment.collectAsState()
    val tenants by viewModel.tenants.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()

    // The role is read from the session on each recomposition rather than observed, so a role
    // change elsewhere only shows up when this screen recomposes for another reason.
    val sessionManager = remember { SessionManager.getInstance(context) }
    val isTenant = sessionManager.getUserRole() == UserRole.TENANT
    // Held here as a MutableState and passed whole to the top bar, so the bar can open and close
    // its menu while the value lives outside the bar's own recompositions.
    val isExpanded = remember { mutableStateOf(false) }

    // État pour afficher ou cacher la boîte de dialogue
    var showQuittanceDialog by remember { mutableStateOf(false) }

    // The top bar collects its own contract State and gets propertyId, so it can react to the
    // contract independently of the body.
    Scaffold(
        topBar = {
            PropertyDetailsTopBar(
                isTenant = isTenant,
                navController = navController,
                viewModel = viewModel,
                showMenuState = isExpanded,
                contractState = viewModel.contract.collectAsState(),  // Pass the contract
                propertyId = propertyId  // Pass the propertyId
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            // Order matters: loading wins over an error or a missing property, so the spinner
            // shows even while an old error is still set; an error wins over a null property, so a
            // failed load is not shown as "not found".
            when {
                isLoading -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center)
                    )
                }

                error != null -> {
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "Une erreur est survenue",
                            style = MaterialTheme.typography.titleMedium,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = error ?: "Impossible de charger les détails de la propriété",
                            style = MaterialTheme.typography.bodyMedium,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        // Retry asks the view model to refresh; which view appears next follows
                        // whatever isLoading, error and property then hold.
                        Button(onClick = {
                            viewModel.refreshPropertyDetails()
                        }) {
                            RefreshButtonLabel()
                        }
                    }
                }

                property == null -> {
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            "Propriété introuvable",
                            style = MaterialTheme.typography.titleMedium,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        // navigateUp leaves this screen, which ends its composition along with the
                        // remembered view model and dialog flag.
                        Button(onClick = { navController.navigateUp() }) {
                            BackButtonLabel()
                        }
                    }
                }

                else -> {
                    // The details stack from top to bottom: property facts, an image count line,
                    // contract and payment, tenants, then the receipt section for non-tenants;
                    // TenantList gets -1 as the chat id when chatId is null.
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Affichage des détails de la propriété
                        PropertyDetails(property)

                        // Affichage des images si disponibles
                        if (images.isNotEmpty()) {
                            // Only the number of images is shown, so a list of 3 gives "3 image(s)
                            // disponible(s)".
                            Text(
                                "${images.size} image(s) disponible(s)",
                                modifier = Modifier.padding(horizontal = 16.dp)
                            )
                        }

                        // Information sur le contrat et le paiement
                        ContractDetails(
                            contract,
                            payment,
                            onCreateContract = {
                                navController.navigate("contract/create/$propertyId")
                            }
                        )

                        // Liste des locataires
                        TenantList(tenants, navController, chatId ?: -1)

                        // Espace pour quittance (seulement si l'utilisateur n'est pas un locataire)
                        if (!isTenant) {
                            // The section only raises the flag; the dialog itself is drawn below
                            // in the Box, outside this Column.
                            QuittanceSection(
                                onConfigureClick = {
                                    showQuittanceDialog = true
                                }
                            )
                        }
                    }

                    // Affichage de la boîte de dialogue quand showQuittanceDialog est true
                    if (showQuittanceDialog) {
                        // The flag comes from remember, not rememberSaveable, so an open dialog is
                        // not restored after a configuration change recreates the activity.
                        QuittanceConfigurationDialog(onDismiss = { showQuittanceDialog = false })
                    }
                }
            }
        }
    }
}

/**
 * Lists tenant names as clickable rows; the chat route is built from the single chatId passed in,
 * not from the tenant, so every row opens the same route.
 */
@Composable
fun TenantList(tenants: List<User>, navController: NavController, chatId: Int) {

    Column(
        modifier = Modifier.padding(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            "Locataires :",
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(8.dp))
        if (tenants.isNotEmpty()) {
            tenants.forEach { tenant ->
                Text(
                    tenant.name,
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The braces are literal text in the message, so a chat id of 7 logs
                            // "TenantList: {7}".
                            Log.i(TAG, "TenantList: {$chatId}")
                            navController.navigate("chat/$chatId")
                        }
                        .padding(vertical = 8.dp)
                )
            }
        } else {
            // Shown instead of rows when the tenant list is empty.
            Text("Aucun locataire trouvé")
        }
    }
}

/**
 * Draws nothing when property is null; the main screen only calls it after checking that property
 * is non-null.
 */
@Composable
fun PropertyDetails(property: Property?) {
    property?.let { prop ->
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                prop.address,
                style = MaterialTheme.typography.titleLarge
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Surface and rent are printed through string templates as they are, with no number
            // formatting or locale applied.
            Text("Surface : ${prop.surfaceArea} m²")
            Text("Loyer : ${prop.rent} €")
            prop.numberOfBedrooms?.let {
                // A Float always prints a decimal part, so 3 is shown as "3.0".
                Text("Chambres : $it")
            }
            prop.estimatedCharges?.let {
                // Like the bedroom count, the charges are a Float, so 50 is shown as "50.0 €".
                Text("Charges estimées : $it €")
            }
        }
    }
}

/**
 * Shows the contract's rent and dates and, under it, the payment, or placeholder texts when either
 * is missing; the create button only appears when contract is null and calls onCreateContract,
 * which defaults to doing nothing.
 */
@Composable
fun ContractDetails(
    contract: Contract?,
    payment: Payment?,
    onCreateContract: () -> Unit = {}
) {
    // Built on each recomposition with the device locale; the pattern pads day and month to two
    // digits, so day 5 of month 3 prints as "05/03/" followed by the four-digit year.
    val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

    Column(
        modifier = Modifier.padding(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "Contrat :",
                style = MaterialTheme.typography.titleMedium
            )

            // Bouton de création de contrat visible uniquement si contract est null
            if (contract == null) {
                Button(
                    onClick = onCreateContract,
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    CreateContractButtonLabel()
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The payment block sits inside the contract branch, so a payment is never shown without a
        // contract; both let lambdas end in a Text call, which returns Unit, so each elvis
        // fallback runs only when contract or payment is null.
        contract?.let { cont ->
            Text("Loyer mensuel : ${cont.rentAmount} €")
            Text("Date de début : ${dateFormat.format(cont.startDate)}")
            Text("Date de fin : ${dateFormat.format(cont.endDate)}")

            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "Paiement :",
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.height(8.dp))

            payment?.let { pay ->
                Text("Montant payé : ${pay.amount} €")
                Text("Date de paiement : ${dateFormat.format(pay.paymentDate)}")
                // paymentMode is shown through its string form in the template.
                Text("Mode de paiement : ${pay.paymentMode}")
            } ?: Text("Aucun paiement trouvé")
        } ?: Text("Aucun contrat trouvé")
    }
}

/**
 * A header row whose button only calls onConfigureClick; the text under it is fixed and reflects
 * no saved configuration.
 */
@Composable
fun QuittanceSection(
    onConfigureClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "Quittance :",
                style = MaterialTheme.typography.titleMedium
            )

            // Bouton pour configurer la quittance
            Button(
                onClick = { onConfigureClick() },
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
            ) {
                QuittanceConfigureButtonLabel()
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // Message d'information
        Text(
            "Aucune configuration effectuée"
        )
    }
}

// Fonction composable pour afficher la boîte de dialogue :
@Composable
fun QuittanceConfigurationDialog(onDismiss: () -> Unit) {
    // Confirm, cancel and tapping outside all call the same onDismiss, so each one just closes the
    // dialog and nothing is saved here.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                QuittanceConfirmLabel()
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                QuittanceCancelLabel()
            }
        },
        title = {
          QuittanceDialogTitle()
        },
        text = {
           QuittanceDialogText()
        }
    )
}
