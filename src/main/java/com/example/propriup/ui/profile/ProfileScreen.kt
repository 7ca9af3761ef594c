/*
 * Renders the profile screen: a card with the user's name and email, an optional document-creation
 * button, three option sections and a logout link. ProfileScreen asks the view model to load the
 * user once, then redraws whenever its name and email flows emit. Logging out goes through a
 * confirmation dialog that clears the session through SessionManager before navigating.
 * ProfileOptionSection draws one titled list of options. It passes only the "Mes documents" option
 * to its caller and answers every other option with its own local dialog.
 */
package com.example.propriup.ui.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import com.example.propriup.ui.auth.login.UserRole
import com.example.propriup.utils.SessionManager

/**
 * viewModel() returns the same ProfileViewModel for the current owner across recompositions, so
 * the loaded name and email survive redraws.
 */
@Composable
fun ProfileScreen(navController: NavController, model: ProfileViewModel = viewModel()) {
    val context = LocalContext.current

    // Keyed on Unit, the effect runs getUser once when the screen enters composition and not on
    // later recompositions. It runs again only if the screen leaves composition and comes back.
    LaunchedEffect(Unit) {
        model.getUser()
    }

    // collectAsState with no initial value reads from a StateFlow, so the card shows the flow's
    // current value at once and updates as getUser publishes new values.
    val name by model.name.collectAsState()
    val email by model.email.collectAsState()

    // The flag is held with remember, so it survives recomposition but resets to false whenever
    // the screen leaves composition.
    var showLogoutDialog by remember { mutableStateOf(false) }
    // The instance is looked up on every recomposition and serves both the logout action and the
    // role check further down.
    val sessionManager = SessionManager.getInstance(context)

    // AlertDialog de déconnexion
    if (showLogoutDialog) {
        // Tapping outside, pressing the cancel button or confirming all set showLogoutDialog back
        // to false, which removes the dialog from composition.
        AlertDialog(
            onDismissRequest = { showLogoutDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        showLogoutDialog = false
                        sessionManager.logoutUser()
                        navController.navigate("user_type_selection") {
                            // With inclusive = true, this pops back-stack entries up to and
                            // including destination id 0 as part of the same navigation, before
                            // "user_type_selection" is pushed. logoutUser has already run by this
                            // point.
                            popUpTo(0) { inclusive = true }
                        }
                    },
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFD6A65A)
                    )
                ) {
                    Text("Déconnecter")
                }
            },
            dismissButton = {
                OutlinedButton(
                    onClick = { showLogoutDialog = false },
                    shape = RoundedCornerShape(12.dp),
                    border = ButtonDefaults.outlinedButtonBorder
                ) {
                    Text("Annuler")
                }
            },
            title = { Text("Voulez-vous vraiment vous déconnecter ?") },
            text = { Text("Vous serez redirigé vers l'écran de connexion.") },
            shape = RoundedCornerShape(16.dp),
            containerColor = Color.White
        )
    }

    // The background is applied before the padding, so the cream color fills the whole screen
    // while the 24dp padding only insets the content.
    Column(
        modifier = Modifier
            .background(Color(0xFFFDF1DE))
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Carte de profil utilisateur
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFFE9DCC6)
            )
        ) {
            Row(
                modifier = Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // clip comes before background, so the fill is cut to the same shape.
                // RoundedCornerShape(50) is a percentage, which gives 32dp corners on a 64dp box
                // and so a circle.
                Image(
                    painter = rememberAsyncImagePainter("https://via.placeholder.com/150"),
                    contentDescription = "Photo de profil",
                    modifier = Modifier
                        .size(64.dp)
                        .clip(RoundedCornerShape(50))
                        .background(Color(0xFFFDF1DE)),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.width(16.dp))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = name,
                        color = Color(0xFF422C08),
                        style = MaterialTheme.typography.titleMedium
                    )
                    // Color(66, 44, 8, 200) is the same brown as 0xFF422C08 (0x42 = 66, 0x2C = 44,
                    // 0x08 = 8) with alpha 200 of 255, so the email reads lighter than the name.
                    Text(
                        text = email,
                        color = Color(66, 44, 8, 200),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
        Spacer(Modifier.height(24.dp))

        // Bouton "Créer un document" (si pas locataire)
        if (sessionManager.getUserRole() != UserRole.TENANT) {
            // The button shows for every role other than UserRole.TENANT. The 24dp spacer after it
            // sits in the same branch, so tenants get no extra gap.
            Button(
                onClick = { navController.navigate("documents/create") },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFD6A65A)
                )
            ) {
                Text("Créer un document", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(24.dp))
        }

        // Sections paramètres
        ProfileOptionSection(
            "Paramètres",
            listOf("Détails de votre compte", "Mes documents", "Thème de l’appli"),
            onOptionClick = { option ->
                if (option == "Mes documents") {
                    // The section forwards only "Mes documents", so this is the only navigation
                    // reachable from the option lists.
                    navController.navigate("profile/documents")
                }
            }
        )
        // No onOptionClick is passed here or in the next section, so every tap in them opens that
        // section's own dialog.
        ProfileOptionSection(
            "Assistance",
            listOf("Support", "Centre d’aide")
        )
        ProfileOptionSection(
            "À propos de nous",
            listOf("Conditions de service", "Politique de confidentialité", "Licences open source")
        )

        // The logout link below puts clickable before padding, so its 8dp top padding is part of
        // the tap area. A tap only raises showLogoutDialog, and the logout itself waits for
        // confirmation.
        Spacer(Modifier.height(16.dp))

        // Bouton "Se déconnecter"
        Text(
            "Se déconnecter",
            modifier = Modifier
                .clickable { showLogoutDialog = true }
                .padding(top = 8.dp),
            style = MaterialTheme.typography.bodyMedium.copy(
                color = Color(0xFF422C08),
                fontWeight = FontWeight.SemiBold
            )
        )
    }
}

/**
 * Each call keeps its own dialog state, so the three sections on the profile screen open their
 * dialogs independently. onOptionClick defaults to doing nothing.
 */
@Composable
fun ProfileOptionSection(
    title: String,
    options: List<String>,
    onOptionClick: (String) -> Unit = {}
) {
    // Both values are remembered per section instance and reset when the section leaves
    // composition.
    var showDialog by remember { mutableStateOf(false) }
    var selectedOption by remember { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(vertical = 8.dp),
            color = Color(0xFF422C08),
            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold)
        )
        // Padding is applied before clickable, so the 3dp vertical band around each label is
        // outside the tap area. Because of fillMaxWidth, the full row width stays tappable.
        options.forEach { option ->
            Text(
                text = option,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 3.dp)
                    .clickable {
                        // The match is an exact string comparison. A label that differs in spacing
                        // or accents opens the local dialog instead of reaching onOptionClick.
                        if (option == "Mes documents") {
                            onOptionClick(option)
                        } else {
                            selectedOption = option
                            showDialog = true
                        }
                    },
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // Alpha 100 of 255 on the same brown makes the separator fainter than the email text,
        // which uses alpha 200.
        Divider(
            modifier = Modifier.padding(top = 10.dp, bottom = 5.dp),
            thickness = 1.dp,
            color = Color(66, 44, 8, 100)
        )
    }

    // The dialog is composed after the column, outside its layout. Both dismissal and the close
    // button only clear showDialog.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                TextButton(
                    onClick = { showDialog = false },
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.textButtonColors(
                        containerColor = Color(0xFFE9DCC6),
                        contentColor = Color(0xFF422C08)
                    )
                ) { Text("Fermer") }
            },
            title = { Text("Bientôt disponible") },
            text = { Text("Cette fonctionnalité n'est pas encore disponible.") },
            containerColor = Color(0xFFFDF1DE),
            titleContentColor = Color(0xFF422C08),
            textContentColor = Color(0xFF422C08)
        )
    }
}
