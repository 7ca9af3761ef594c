/*
 * Renders the chat list screen: two toggle buttons switch between property group chats and private
 * tenant chats, and the area below shows the chats the view model currently exposes.
 * ChatListScreen collects six state flows from ChatListViewModel. SwapButton calls updateUi to
 * change the mode. ChatItem draws one row per chat and navigates to that chat on tap. Each row's
 * title comes from matching the chat against the loaded properties or tenants, so a fallback label
 * appears until those lists contain a match.
 */
package com.example.propriup.ui.chat.chatlist

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.propriup.models.Chat
import com.example.propriup.models.Message
import com.example.propriup.models.Property
import com.example.propriup.models.User

@Composable
fun ChatListScreen(navController: NavController, model: ChatListViewModel = viewModel()) {
    // Each collectAsState subscribes to a view model flow, and any new value recomposes the
    // screen. The same chats list is drawn in both modes and is not filtered by chatType here, so
    // which chats appear depends on what the view model emits for the current state.
    val chats: List<Chat> by model.chats.collectAsState()
    val chatUiState: ChatListUiState by model.chatUiState.collectAsState()
    val properties: List<Property> by model.properties.collectAsState()
    val tenants: List<User> by model.tenants.collectAsState()
    val isLoading by model.isLoading.collectAsState()
    val error by model.error.collectAsState()

    Scaffold(modifier = Modifier
        .fillMaxSize()
        .background(Color(253, 241, 222))) { innerPadding ->
        Column(modifier = Modifier
            .background(Color(253, 241, 222))
            .padding(innerPadding)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // A button is highlighted when the current ui state equals the state passed to it.
                // The string argument is what updateUi receives when the button is clicked.
                SwapButton(
                    model,
                    chatUiState,
                    "property",
                    ChatListUiState.Property
                )
                SwapButton(
                    model,
                    chatUiState,
                    "tenant",
                    ChatListUiState.Tenant
                )
            }
            // The error banner sits between the toggle row and the content. The elvis fallback is
            // still needed because a delegated state value cannot be smart-cast after the null
            // check.
            if (error != null) {
                Box(
                    modifier = Modifier
                        .zIndex(15f)
                        .padding(10.dp)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = error ?: "Une erreur est survenue",
                        modifier = Modifier
                            .background(Color.LightGray, RoundedCornerShape(5.dp))
                            .padding(10.dp),
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }

            // While loading, the spinner takes the whole content area, so no list and no
            // empty-state text are shown until isLoading becomes false.
            if (isLoading) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = Color(66, 44, 8))
                }
            } else {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    when(chatUiState) {
                        is ChatListUiState.Property -> {
                            if (chats.isNotEmpty()) {
                                LazyColumn(
                                    modifier = Modifier.fillMaxSize(),
                                ) {
                                    // The property for each row is found by a linear search on
                                    // propertyId. If nothing matches, property is null and the row
                                    // shows the fallback title. The cost grows with chats times
                                    // properties on every recomposition.
                                    items(chats) { chat: Chat ->
                                        val property: Property? = properties.find { property: Property ->
                                            property.id == chat.propertyId
                                        }

                                        ChatItem(chat, property, null, navController)
                                    }
                                }
                            }
                            else {
                                Text(
                                    text = "Vous n'avez pas de encore de chats de groupe !",
                                    color = Color(66, 44, 8)
                                )
                            }
                        }
                        is ChatListUiState.Tenant -> {
                            if (chats.isNotEmpty()) {
                                LazyColumn(
                                    modifier = Modifier.fillMaxSize(),
                                ) {
                                    // If several loaded tenants are participants of one chat, the
                                    // first one in the tenants list wins. For example, with
                                    // tenants [A, B] and participants containing B then A, the row
                                    // shows A.
                                    items(chats) { chat: Chat ->
                                        // A tenant matches when one of the chat's participants has their id
                                        val user: User? = tenants.find { user: User ->
                                            user.id == chat.participants.find { it.userId == user.id }?.userId
                                        }

                                        // No property is passed in tenant mode, so ChatItem can
                                        // only take its title from the user.
                                        ChatItem(chat, null, user, navController)
                                    }
                                }
                            }
                            else {
                                Text(
                                    text = "Vous n'avez pas de encore de chats privés !",
                                    color = Color(66, 44, 8)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun ChatItem(chat: Chat, property: Property?, user: User?, navController: NavController) {
    // A chat whose type is exactly "property" is titled by the property address, and any other
    // type by the user name. A property chat drawn in tenant mode therefore gets a null property
    // and shows "Adresse inconnue".
    val chatName: String? = when (chat.chatType) {
        "property" -> property?.address
        else -> user?.name
    }
    val lastMessage: Message? = chat.lastMessage

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The route is built from the chat id, so a chat with id 42 navigates to
                // "chat/42".
                navController.navigate("chat/${chat.id}")
            }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Profile picture circle
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(Color(0xFFD9A25F), RoundedCornerShape(50))
        )

        Spacer(modifier = Modifier.width(12.dp))

        // Name + last message
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = chatName ?: "Adresse inconnue",
                color = Color.Black,
                style = MaterialTheme.typography.titleMedium
            )
            // When there is no last message, an empty string is shown in place of the preview.
            Text(
                text = lastMessage?.content ?: "",
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium,
                color = Color.Gray,
                maxLines = 1
            )
        }
    }
}


@Composable
fun SwapButton(
    viewModel: ChatListViewModel,
    uiState: ChatListUiState,
    chatType: String,
    state: ChatListUiState
) {
    // The selected button uses a dark amber container with cream text, and unselected buttons use
    // light beige with brown text. Both are recomputed whenever uiState changes.
    val colors = ButtonDefaults.buttonColors(
        containerColor = if (uiState == state) Color(179, 119, 0) else Color(233, 220, 198),
        contentColor = if (uiState == state) Color(253, 241, 222) else Color(66, 44, 8)
    )
    Button(
        onClick = { viewModel.updateUi(chatType) },
        modifier = Modifier.padding(horizontal = 4.dp),
        colors = colors
    ) {
        // Any chatType other than "property" gets the "Locataires" label.
        Text(text = if (chatType == "property") "Propriétés" else "Locataires")
    }
}
