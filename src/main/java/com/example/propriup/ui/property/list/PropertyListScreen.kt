/*
 * Shows the properties held by PropertyListViewModel as a scrolling list of cards, each with its
 * address, a local house picture and the tenant names the view model loads for that property.
 * PropertyListScreen collects the properties flow and renders one PropertyItemMock per property in
 * a LazyColumn. Each card asks the view model to load its tenants through loadTenantsForProperty,
 * then reads them back from the shared tenantsByProperty flow. On entry the screen also fetches
 * the current user's tenant contracts, and if the session role is TENANT it navigates once to the
 * details of the first contract's property. Clicks on a card go through onDetailsClick and
 * onChatClick, which build the navigation routes.
 */
package com.example.propriup.ui.property.list

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.example.propriup.R
import com.example.propriup.models.Image
import com.example.propriup.models.Property
import com.example.propriup.models.User
import com.example.propriup.network.ContractRepository
import com.example.propriup.ui.auth.login.UserRole
import com.example.propriup.utils.SessionManager

/**
 * Log tag used by the header button's click handler.
 */
private val TAG = "PropertyListScreen"

/**
 * Écran qui affiche une liste de propriétés. Chaque propriété est représentée par un `PropertyItemMock`,
 * qui contient des informations relatives à chaque bien, comme l'adresse, les locataires, et l'image associée.
 * La liste est alimentée à partir d'un `PropertyListViewModel` qui charge les propriétés et les locataires associés.
 *
 * Cet écran permet également de naviguer vers une page de détails pour chaque propriété via un clic.
 * Un locataire est redirigé directement vers les détails du bien de son premier contrat.
 *
 * @param navController Le contrôleur de navigation utilisé pour naviguer entre les écrans.
 * @param model Le ViewModel utilisé pour gérer les données de l'écran.
 */
@Composable
fun PropertyListScreen(navController: NavController, model: PropertyListViewModel = viewModel()) {
    val tenantsByProperty by model.tenantsByProperty.collectAsState()
    // Collecting as state makes the screen recompose each time the view model emits a new list, so
    // the LazyColumn below always reflects the latest value.
    val properties by model.properties.collectAsState()
    // Each image is matched to a property by its propertyId field when the list is built, so a
    // property with no matching entry gets a null image.
    val mockImages = listOf(
        Image(1, "https://fr.freepik.com/photos-gratuite/salon-luxe-loft-rendu-3d-bibliotheque-pres-bibliotheque_36105151.htm#fromView=keyword&page=1&position=0&uuid=da28e646-def2-4bb5-bb27-3beff6d96965&query=Appartement", propertyId = 1),
        Image(2, "https://fr.freepik.com/photos-gratuite/salon-luxe-loft-rendu-3d-bibliotheque-pres-bibliotheque_36105151.htm#fromView=keyword&page=1&position=0&uuid=da28e646-def2-4bb5-bb27-3beff6d96965&query=Appartement", propertyId = 2)
    )
    // Held with remember only, so it is lost on configuration change and starts as null again
    // until the contract lookup below completes.
    var userFirstPropertyId by remember { mutableStateOf<Int?>(null) }
    // Saved with the back stack entry, so coming back to the list does not redirect again.
    var redirected by rememberSaveable { mutableStateOf(false) }
    val context = LocalContext.current
    val sessionManager = remember{ SessionManager.getInstance(context) }
    // Keyed on Unit, so the lookup runs once when the screen enters composition and is cancelled
    // if the screen leaves composition before it finishes.
    LaunchedEffect(Unit) {
        val contracts = ContractRepository(context).getTenantContracts()

        // A failed lookup leaves the id at null, so the redirect effect never fires and the user
        // stays on the list.
        if( contracts.isSuccess ){
            // Null when the contract list is empty or the first contract has no property; only the
            // first contract is considered.
            userFirstPropertyId = contracts.getOrNull()?.firstOrNull()?.property?.id
        }
    }
    // Keyed on userFirstPropertyId: it first runs with null and does nothing, then runs again once
    // the contract lookup sets an id. Only a TENANT is redirected, and only once; other roles stay
    // on the list.
    LaunchedEffect( userFirstPropertyId ) {
        // The flag is set before navigating, so any later run of this effect, for example after a
        // new id arrives, finds it already true and does nothing.
        if( !redirected && userFirstPropertyId != null && sessionManager.getUserRole() == UserRole.TENANT ){
            redirected = true
            // Same route shape as onDetailsClick, so an id of 7 opens "details/7".
            navController.navigate( "details/${userFirstPropertyId}" )
        }
    }
    // These two users fill mockTenants below, one per property id.
    val user = User(
        id = "user_001",
        name = "Alice Tenant",
        phone = "123-456-7890",
        stripeCustomerId = "cus_abc123",
        email = "alice.tenant@example.com",
        emailVerified = true,
        image = "https://example.com/images/alice.jpg",
        createdAt = "2025-01-01T12:00:00Z",
        updatedAt = "2025-05-10T08:30:00Z",
        userTypeId = 2,
        subscriptionId = 101
    )

    val user2 = User(
        id = "user_002",
        name = "Bob Tenant",
        phone = "987-654-3210",
        stripeCustomerId = "cus_xyz789",
        email = "bob.tenant@example.com",
        emailVerified = false,
        image = null,
        createdAt = "2025-02-15T09:45:00Z",
        updatedAt = "2025-05-11T11:00:00Z",
        userTypeId = 2,
        subscriptionId = 102
    )

    // Keyed by property id; only ids 1 and 2 have entries here, and every other id falls back to
    // an empty list at the call site.
    val mockTenants = mapOf(
        1 to listOf(user),
        2 to listOf(user2)
    )
    // The role is read from the session manager on every composition. Non-tenants get the button
    // lifted 150dp above its bottom-centre slot, while tenants get it pushed 600dp downward.
    Scaffold(
        floatingActionButton = {
            FloatingActionButton(
                onClick = { navController.navigate("property/create") },
                modifier = Modifier.offset(0.dp,if(sessionManager.getUserRole() != UserRole.TENANT){ -150.dp} else {600.dp}),
                containerColor = Color(0xFFB37700),
                contentColor = Color(0xFFFDF1DE),
                content = { Icon(Icons.Filled.AddCircle, contentDescription = "Add Property") }
            )
        },
        floatingActionButtonPosition = FabPosition.Center,
        content = {
            padding ->
            Column() {
                // Drawn above the list and outside the LazyColumn, so it does not scroll with the
                // cards.
                ToggleableHeader()
                Box(modifier = Modifier.fillMaxSize().background(color = Color(0xFFFDF1DE))) {
                    LazyColumn(modifier = Modifier.fillMaxSize()){
                        // No key is given, so items are identified by their position in the list;
                        // reordering properties rebinds cards by index.
                        items( properties ){
                            property -> PropertyItemMock(
                                property,
                                mockTenants[property.id] ?: emptyList(),
                                mockImages.firstOrNull { it.propertyId == property.id },
                                navController,
                                model
                            )
                        }
                    }
                }
            }
        }
    )
}

/**
 * En-tête contenant un bouton qui journalise son ouverture.
 */
@Composable
fun ToggleableHeader() {
    // A 30dp strip with a 2dp line drawn along its top edge and another along its bottom edge,
    // with the arrow button aligned to the bottom centre.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(30.dp)
            .background(Color(0xFFE9DCC6))
            .drawBehind {
                // A stroke is centred on its path, so the line sits half a stroke above the bottom
                // edge to keep the whole stroke inside the box. At a density of 2, the stroke is
                // 4px wide and centred at height minus 2px, so it covers the last 4px.
                drawLine(
                    color = Color(0xFF422C08),
                    start = Offset(0f, size.height - 2.dp.toPx() / 2),
                    end = Offset(size.width, size.height - 2.dp.toPx() / 2),
                    strokeWidth = 2.dp.toPx()
                )
            }
            .drawBehind {
                // Same half-stroke inset, this time from the top edge.
                drawLine(
                    color = Color(0xFF422C08),
                    start = Offset(0f, 2.dp.toPx() / 2),
                    end = Offset(size.width, 2.dp.toPx() / 2),
                    strokeWidth = 2.dp.toPx()
                )
            },
        contentAlignment = Alignment.BottomCenter
    ) {
        // The click only writes a log entry; no state changes and nothing opens.
        IconButton (onClick = {
            Log.i(TAG, "Open Header")
        }){
            Icon(
                painter = painterResource(id=R.drawable.drop_down_arrow),
                contentDescription = "Image locale du bien",
                tint = Color(0xFF422C08)
            )
        }
    }
}
/**
 * Card split into a details side and a chat side. The tenant names shown come from the view
 * model's tenantsByProperty entry for this property's id.
 */
@Composable
fun PropertyItemMock(
    property: Property,
    tenants: List<User>,
    image: Image?,
    navController: NavController,
    viewModel: PropertyListViewModel
) {
    // Each card collects the whole map, so any change to any property's tenants recomposes every
    // visible card.
    val tenantsByProperty by viewModel.tenantsByProperty.collectAsState()

    val currentTenants = tenantsByProperty[property.id] ?: emptyList()

    // Keyed on the id. It runs when the card enters composition and may run again when a card
    // scrolled out of the LazyColumn is composed once more.
    LaunchedEffect(property.id) {
        viewModel.loadTenantsForProperty(property.id)
    }
    Card(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
            .border(width = (1.dp), color = Color(0xFF422C08)),
        shape = RectangleShape,
        colors = CardDefaults.cardColors(containerColor = Color(0xFFFCE3BE)),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Row() {
            // Weights split the row 2 to 1. In a 300dp row this column gets 200dp and the chat
            // column gets 100dp. Clicking anywhere in it opens the details route.
            Column (modifier = Modifier
                .weight(2f)
                .clickable(onClick = {
                    onDetailsClick(property.id, navController)
                        })
                .drawBehind {
                    // A 1dp vertical divider on the column's right edge, inset half a stroke so it
                    // stays within the column's bounds.
                    drawLine(
                        color = Color(0xFF422C08),
                        start = Offset(size.width - 1.dp.toPx() / 2, size.height),
                        end = Offset(size.width - 1.dp.toPx() / 2, 0f),
                        strokeWidth = 1.dp.toPx()
                    )}.padding(bottom= 6.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A 30dp white square carrying the search icon, with 1dp lines on its bottom
                    // and right sides, each inset half a stroke.
                    Box(
                        modifier = Modifier
                            .width(30.dp)
                            .height(30.dp)
                            .background(color = Color(255, 255, 255))
                            .drawBehind {
                                drawLine(
                                    color = Color(0xFF422C08),
                                    start = Offset(0f, size.height - 1.dp.toPx() / 2),
                                    end = Offset(size.width, size.height - 1.dp.toPx() / 2),
                                    strokeWidth = 1.dp.toPx()
                                )
                            }
                            .drawBehind {
                                drawLine(
                                    color = Color(0xFF422C08),
                                    start = Offset(size.width - 1.dp.toPx() / 2, size.height),
                                    end = Offset(size.width - 1.dp.toPx() / 2, 0f),
                                    strokeWidth = 1.dp.toPx()
                                )
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = "Open Details",
                            tint = Color(0xFF422C08)
                        )
                    }

                    Column(
                        modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 18.dp, vertical=0.dp),
                    verticalArrangement = Arrangement.SpaceAround,
                    horizontalAlignment = Alignment.End) {
                        // Limited to one line, so a long address is cut off with an ellipsis
                        // rather than growing the card.
                        Text(text = property.address, color = Color(0xFF422C08), style= TextStyle(fontSize = 15.sp), overflow = TextOverflow.Ellipsis, maxLines = 1)
                    }
                }
                PropertyImage(image)
            }
            // Clicking anywhere in this column runs the same chat navigation as the button at its
            // bottom.
            Column(modifier = Modifier
                .weight(1f)
                .clickable(
                    onClick = {
                        onChatClick(property.id, navController)
                    }
                )
                .background(Color(0xFFF9D6A1))
                .fillMaxHeight(),
                horizontalAlignment=Alignment.CenterHorizontally, verticalArrangement = Arrangement.SpaceBetween) {
                // Fixed text; it does not depend on the property or on any loaded data.
                Text("1 nouvelle notification",modifier=Modifier.padding(horizontal=0.dp,vertical=8.dp),textAlign=TextAlign.Center,maxLines=1,style=TextStyle(fontSize=11.sp))
                Icon(imageVector = Icons.Default.AccountCircle, contentDescription = "User Icon", modifier= Modifier.size(48.dp))
                TenantsList(currentTenants)
                // Clicking the button has the same effect as clicking the column around it.
                Button(
                    onClick = { onChatClick(property.id, navController) },
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFB37700),
                    )
                ) {
                    Text("NOM DE LA RESIDENCE")
                }
            }
        }
    }
}
/**
 * Simpler card in which the whole surface opens details. It shows surface area, rent and tenants,
 * and has a separate Chat button.
 */
@Composable
fun PropertyItem(property: Property, navController: NavController, viewModel: PropertyListViewModel) {
    val tenantsByProperty by viewModel.tenantsByProperty.collectAsState()
    val properties by viewModel.properties.collectAsState()

    val currentTenants = tenantsByProperty[property.id] ?: emptyList()

    // Triggers the same per-id tenant load as PropertyItemMock; the result arrives through
    // tenantsByProperty.
    LaunchedEffect(property.id) {
        viewModel.loadTenantsForProperty(property.id)
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp).clickable(onClick = { onDetailsClick(property.id, navController) }),
        elevation = CardDefaults.cardElevation(4.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Spacer(Modifier.height(8.dp))
            Text(property.address, style = MaterialTheme.typography.titleMedium)
            // Values are interpolated as they are, with no number formatting, so the output is
            // whatever toString gives for surfaceArea and rent.
            Text("Surface : ${property.surfaceArea} m²")
            Text("Loyer : ${property.rent} €")

            Spacer(Modifier.height(8.dp))
            TenantsList(currentTenants)

            Spacer(Modifier.height(8.dp))
            Row() {
                Button( onClick = { onChatClick(property.id, navController) }) { Text("Chat") }
            }
        }
    }
}
/**
 * The picture is 150dp tall at full width. With 7dp padding above and 13dp below, it takes 170dp
 * of height in the card's left column.
 */
@Composable
fun PropertyImage(image: Image?) {
    // The local drawable is shown whatever the image's remote URL
    Image(
        painter = painterResource(R.drawable.house),
        contentDescription = "Image locale du bien",
        modifier = Modifier
            .padding(top=7.dp, bottom=13.dp)
            .fillMaxWidth()
            .height(150.dp)
    )
}
/**
 * An empty list shows a single placeholder line. Otherwise each user's name is printed in list
 * order, and a user listed twice appears twice.
 */
@Composable
fun TenantsList(tenants: List<User>) {
    Column(modifier = Modifier.padding(8.dp)) {
        Text("Locataires:", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(4.dp))
        if (tenants.isEmpty()) {
            Text("Aucun locataire trouvé", style = MaterialTheme.typography.bodySmall)
        } else {
            tenants.forEach { user ->
                Text(user.name, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
/**
 * Fonction qui gère la navigation vers l'écran de détails d'une propriété. Naviguer vers `details/{propertyId}`
 *
 * @param propertyId L'ID de la propriété pour laquelle l'utilisateur souhaite voir les détails.
 * @param navController Le contrôleur de navigation utilisé pour changer d'écran.
 */
fun onDetailsClick(propertyId: Int, navController: NavController) {
    // Builds the route from the raw id, so an id of 12 navigates to "details/12".
    navController.navigate("details/$propertyId")
}
/**
 * The route is fixed, so every card opens the same "chatList" screen whatever propertyId is
 * passed.
 */
fun onChatClick(propertyId: Int, navController: NavController) {
    navController.navigate("chatList")
}

/**
 * Renders the full screen with a default view model from viewModel() and a navigation controller
 * created just for the preview.
 */
@Preview(showBackground = true)
@Composable
fun PropertyListScreenPreview() {
    PropertyListScreen(navController = rememberNavController())
}
