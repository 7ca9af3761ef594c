/*
 * Builds the app's navigation graph as a NavHost that maps each route string to its screen. Every
 * screen gets the same NavHostController, so they move between screens by the route names declared
 * here. The caller chooses the starting route. Routes written with braces read an Int argument
 * from the path, and most of them show a text message when the entry has no arguments bundle.
 * Onboarding runs from user type selection to login to the property list, and a successful login
 * clears the onboarding entries from the back stack.
 */
package com.example.propriup

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.propriup.ui.MainScreen
import com.example.propriup.ui.auth.login.LoginScreen
import com.example.propriup.ui.chat.chatDetails.ChatScreen
import com.example.propriup.ui.chat.chatlist.ChatListScreen
import com.example.propriup.ui.contract.create.ContractCreateScreen
import com.example.propriup.ui.contract.details.ContractDetailsScreen
import com.example.propriup.ui.documents.DocumentsScreen
import com.example.propriup.ui.documents.create.DocumentsCreateScreen
import com.example.propriup.ui.onboarding.UserTypeSelectionScreen
import com.example.propriup.ui.profile.ProfileScreen
import com.example.propriup.ui.property.create.PropertyCreateScreen
import com.example.propriup.ui.property.details.PropertyDetailsScreen
import com.example.propriup.ui.property.list.PropertyListScreen
import com.example.propriup.ui.test.TestScreen

private const val TAG = "Navigation"

@Composable
fun NavigationHost(
    navController: NavHostController,
    modifier: Modifier = Modifier,
    start: String
) {
    // A route string passed to navigate must match one of these patterns exactly. For example,
    // navigate("details/5") opens the property details screen with propertyId 5. A non-numeric
    // segment such as "details/abc" does not match a route whose argument is IntType.
    NavHost(
        navController = navController,
        startDestination = start,
        builder = {
            composable("main") { MainScreen(navController) }
            composable("property") { PropertyListScreen(navController) }
            composable("profile") { ProfileScreen(navController) }
            composable("profile/documents") { DocumentsScreen(navController) }
            composable("documents/create") {
                DocumentsCreateScreen(navController = navController)
            }
            composable(
                "details/{propertyId}",
                arguments = listOf(navArgument("propertyId") { type = NavType.IntType })
            ) { backStackEntry ->
                val propertyId = backStackEntry.arguments?.getInt("propertyId")
                // Bundle.getInt returns a non-null Int, so the value is null only when the entry
                // has no arguments bundle at all. If the key were absent from the bundle, getInt
                // would return 0 rather than null.
                if (propertyId != null) {
                    PropertyDetailsScreen(propertyId = propertyId, navController = navController)
                } else {
                    Text("Propriété introuvable")
                }
            }
            composable("chatList") { ChatListScreen(navController) }
            composable(
                "chat/{chatId}",
                arguments = listOf(navArgument("chatId") { type = NavType.IntType })
            ) { backStackEntry ->
                val chatId = backStackEntry.arguments?.getInt("chatId")
                // As with propertyId, the value is null only when no arguments bundle exists, and
                // the fallback text is shown in that case.
                if (chatId != null) {
                    ChatScreen(chatId = chatId, navController = navController)
                } else {
                    Text("Chat introuvable")
                }
            }
            
            // Écran de sélection du type d'utilisateur
            composable("user_type_selection") {
                // The selected user type is not passed to the next screen, so every selection
                // leads to the same login route.
                UserTypeSelectionScreen(
                    onUserTypeSelected = { userType ->
                        navController.navigate("login")
                    }
                )
            }
            
            // Écran de connexion
            composable("login") {
                LoginScreen(
                    onLoginSuccess = {
                        navController.navigate("property") {
                            // This pops every entry up to and including user_type_selection. Back
                            // from the property list then does not return to login or onboarding.
                            // If user_type_selection is not on the back stack, for instance when
                            // the graph started at login, nothing is popped.
                            popUpTo("user_type_selection") { inclusive = true }
                        }
                    }
                )
            }
            
            // Écran de test
            composable("test") {
                TestScreen(navController = navController)
            }
            composable(
                "contract/details/{contractId}",
                arguments = listOf(navArgument("contractId") { type = NavType.IntType })
            ) { backStackEntry ->
                ContractDetailsScreen(backStackEntry.arguments!!.getInt("contractId"), navController)
            }
            composable("property/create") {
                // Creating a property needs no argument, while creating a contract below is tied
                // to one property through its Int id.
                PropertyCreateScreen(navController = navController)
            }
            composable(
                "contract/create/{propertyId}",
                arguments = listOf(navArgument("propertyId") { type = NavType.IntType })
            ) { backStackEntry ->
                val propertyId = backStackEntry.arguments?.getInt("propertyId")
                if (propertyId != null) {
                    // The propertyId taken from the path is forwarded so that the new contract is
                    // tied to that property.
                    ContractCreateScreen(propertyId = propertyId, navController = navController)
                } else {
                    Text("Propriété introuvable")
                }
            }
        }
    )
}
