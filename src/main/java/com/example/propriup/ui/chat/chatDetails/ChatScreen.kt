/*
 * Renders a chat conversation screen. ChatScreen reads all of its state from a ChatViewModel as
 * Compose state. It asks the model for the API state and chat details when the chat changes, and
 * polls for messages every three seconds from a main-thread Handler while the screen is composed.
 * Confirmed messages are drawn with MessageItem, and the queued entries of newMessages follow them
 * through the content built by ChatScreenItemContent, so history always comes before pending
 * sends. The draft text lives in local Compose state and is handed to the model's sendMessage,
 * after which the field is cleared. NewMessageItem draws an unsent message's bubble according to
 * its MessageStatus.
 */
package com.example.propriup.ui.chat.chatDetails

import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.propriup.models.Message
import com.example.propriup.utils.SessionManager
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

private const val TAG = "ChatScreen"

/**
 * Each collectAsState below subscribes to one model flow, and any emission recomposes the screen.
 * The default model comes from viewModel(), so the same instance is returned across recompositions
 * for the current owner.
 */
@Composable
fun ChatScreen(
    chatId: Int,
    navController: NavController,
    model: ChatViewModel = viewModel()
) {
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val chat by model.chat.collectAsState()
    val apiState by model.apiState.collectAsState()
    val messages by model.messages.collectAsState()
    val newMessages by model.newMessages.collectAsState()
    val property by model.property.collectAsState()
    val tenant by model.tenant.collectAsState()
    val isLoading by model.isLoading.collectAsState()
    val showParticipants by model.showParticipants.collectAsState()
    val error by model.error.collectAsState()


    // Runs once for each chatId value. The polling loop below loads nothing until apiState is
    // true.
    LaunchedEffect(chatId) {
        model.getAPIState()
    }

    /**scrolledmessage sequence**/
    LaunchedEffect(chatId, messages) {
        // The effect restarts whenever chatId or the messages list changes, cancelling the
        // previous run, so loadChatDetails is called again for every new list.
        model.loadChatDetails(chatId)
        // There is only a last index to reach when the list is non-empty: with 5 messages it
        // targets index 4. The scroll runs in the screen's own scope, so a restart of this effect
        // does not cancel it.
        if (messages.isNotEmpty()) {
            scope.launch {
                listState.animateScrollToItem(messages.size - 1)
            }
        }
    }

    val context = LocalContext.current
    // currentUserId is read on each recomposition and passed to every MessageItem to decide which
    // side a bubble sits on.
    val sessionManager = SessionManager.getInstance(context)
    // Message.userId is compared as a String in MessageItem, the same type as the session id.
    val currentUserId = sessionManager.getUserId()
    // The draft is held only in this composition, so unlike the model's state it does not survive
    // a configuration change.
    var newMessage by remember { mutableStateOf("") }

    // One polling loop per chat: it starts when the screen enters composition, not on each
    // recomposition, and is removed when the screen leaves.
    DisposableEffect(chatId) {
        // The handler is bound to the main looper, so loadMessages is called on the main thread.
        // The first post runs on the next loop pass, and each run then reschedules itself.
        val handler = Handler(Looper.getMainLooper())
        handler.post(object : Runnable {
            override fun run() {
                // apiState is read through its State delegate on every tick, so the loop idles
                // while it is false and resumes without being restarted.
                if(apiState)model.loadMessages(chatId)

                // Repeat again after 3 seconds (3000ms)
                handler.postDelayed(this, 3000)
            }
        })
        // Passing null removes every pending callback on this handler, which ends the
        // self-rescheduling loop when chatId changes or the screen leaves composition.
        onDispose { handler.removeCallbacksAndMessages(null) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // The title is chat's string form, so its toString decides what is shown.
                        Text(text = "$chat")
                        // toggleShowParticipant, wired to the action button, flips this flag and
                        // adds or removes a second line with property and tenant.
                        if (showParticipants) {
                            Text(
                                text = "$property $tenant",
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Retour")
                    }
                },
                actions = {
                    IconButton(onClick = { model.toggleShowParticipant() }, content = ComposableSingletonsChatScreen.participantsIcon)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFFFDF1DE),
                    titleContentColor = Color(0xFF422C08),
                    actionIconContentColor = Color(0xFF422C08) // Match icon color
                )
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color(0xFFFDF1DE))
        ) {
            // While loading, the spinner replaces both the list and the input row, so nothing can
            // be sent until isLoading clears.
            if (isLoading) {
                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        color = Color(0xFF422C08) // Match text color
                    )
                }
            } else {
                // weight(1f) gives the list all the height left over after the input row.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopCenter
                ) {
                    // The error banner is stacked at the top of this Box with zIndex 15, drawn
                    // over the list instead of pushing it down.
                    if (error != null) {
                        Box(
                            modifier = Modifier
                                .zIndex(15f)
                                .padding(10.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The elvis operator yields a non-null String for Text, because a
                            // delegated property cannot be smart-cast after the null check.
                            Text(
                                text = error ?: "Une erreur est survenue",
                                modifier = Modifier.background(Color.LightGray, shape = RoundedCornerShape(5.dp)).padding(10.dp),
                                color = MaterialTheme.colorScheme.error
                            )
                        }

                    }
                    // Arrangement.Bottom keeps a short conversation against the input row rather
                    // than at the top of the screen.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        state = listState,
                        verticalArrangement = Arrangement.Bottom
                    ) {
                        // Confirmed messages fill indices 0 to messages.size - 1 and unsent ones
                        // follow. With 10 messages and 2 unsent, the last index is 11.
                        items(messages) { message ->
                            MessageItem(message, currentUserId)
                        }
                        // Built again from newMessages each time this list content runs, then
                        // called with the item scope and an index for each unsent entry.
                        val unsentItem = ChatScreenItemContent(newMessages)
                        items(newMessages.size) { index -> unsentItem(this, index) }
                    }
                }

                // Message Input
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFFE9DCC6))
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    OutlinedTextField(
                        value = newMessage,
                        onValueChange = { newMessage = it },
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 8.dp),
                        label = { Text(text = "Nouveau message") },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Text,
                            imeAction = ImeAction.Send
                        ),
                        keyboardActions = KeyboardActions(onSend = {
                            if (newMessage.isNotBlank()) {
                                // The text is passed before the field is cleared. The scroll
                                // target is read at this moment and is one past the current last
                                // item: with 10 messages and 2 unsent it asks for index 12.
                                model.sendMessage(newMessage)
                                scope.launch {
                                    listState.animateScrollToItem(messages.size + newMessages.size)
                                }
                                newMessage = ""
                            }
                        }),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color(0xFF422C08),
                            unfocusedTextColor = Color(0xFF422C08),
                            focusedBorderColor = Color(0xFF422C08),
                            unfocusedBorderColor = Color(66, 44, 8, 178),
                            focusedLabelColor = Color(0xFF422C08),
                            unfocusedLabelColor = Color(66, 44, 8, 178),
                            cursorColor = Color(0xFF422C08)
                        )
                    )
                    // enabled already blocks blank drafts. The check in onClick repeats it, and
                    // the text is passed to sendMessage before the field is reset.
                    Button(
                        onClick = {
                            if (newMessage.isNotBlank()) {
                                model.sendMessage(newMessage)
                                newMessage = ""
                            }
                        },
                        enabled = newMessage.isNotBlank(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFB37700), // Orange accent color
                            contentColor = Color(0xFFFDF1DE), // Light color for contrast
                            disabledContainerColor = Color(0xFFFDF1DE),
                            disabledContentColor = Color(66, 44, 8, 100)
                        ),
                        content = { Text("Envoyer") }
                    )
                }
            }
        }
    }
}

/**
 * A message counts as the current user's only when its userId equals currentUserId exactly. Such
 * bubbles align to the end side in orange, and all others align to the start side in beige.
 */
@Composable
fun MessageItem(message: Message, currentUserId: String) {
    val isCurrentUser = message.userId == currentUserId
    val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        contentAlignment = if (isCurrentUser) Alignment.CenterEnd
        else Alignment.CenterStart
    ) {
        // The 4dp corner sits on the bottom corner nearest the edge the bubble is aligned to. The
        // timestamp line takes the part of sendDate after the first space and keeps its first two
        // colon-separated fields: a time part 14:07:59 shows as 14:07. sendDate therefore needs a
        // space and at least one colon after it, or the index lookup throws.
        Column(
            modifier = Modifier
                .clip(
                    RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp,
                        bottomEnd = if (isCurrentUser) 4.dp else 16.dp,
                        bottomStart = if (isCurrentUser) 16.dp else 4.dp
                    )
                )
                .background(
                    if (isCurrentUser) Color(0xFFB37700) // Orange accent for current user
                    else Color(0xFFE9DCC6) // Light beige for other users
                )
                .padding(12.dp),
            horizontalAlignment = if (isCurrentUser) Alignment.End
            else Alignment.Start
        ) {
            // Message Content
            Text(
                text = message.content,
                color = if (isCurrentUser) Color(0xFFFDF1DE) // Light color for current user
                else Color(0xFF422C08), // Primary text color for other users
                style = MaterialTheme.typography.bodyMedium
            )

            // User Name
            Text(
                text = if (isCurrentUser) "Vous" else "Autre utilisateur",
                color = if (isCurrentUser) Color(253, 241, 222, 178)
                else Color(66, 44, 8, 178),
                style = MaterialTheme.typography.labelSmall
            )

            // Timestamp
             Text(
                 text = message.sendDate.split(" ")[1].split(":")[0]+":"+ message.sendDate.split(" ")[1].split(":")[1],
                 color = if (isCurrentUser) Color(253, 241, 222, 178)
                 else Color(66, 44, 8, 178),
                 style = MaterialTheme.typography.labelSmall
             )
        }
    }
}

/**
 * Unsent bubbles are always end-aligned with the current user's corner shape. isLoading and
 * isError test one status value, so at most one of them holds.
 */
@Composable
fun NewMessageItem(message: UnsentMessage, status: MessageStatus) {
    val isLoading = status == MessageStatus.SENDING
    val isError = status == MessageStatus.FAILED
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        contentAlignment = Alignment.CenterEnd
    ) {
        // SENDING gives a translucent orange bubble and FAILED uses the theme's error container
        // colors. Any other status falls through to the solid orange bubble.
        Column(
            modifier = Modifier
                .clip(
                    shape = RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp,
                        bottomEnd = 4.dp,
                        bottomStart = 16.dp
                    )
                )
                .background(if(isLoading)Color(179, 119, 0, 100) else if(!isError) Color(0xFFB37700) else MaterialTheme.colorScheme.error)
                .padding(12.dp),
            horizontalAlignment = Alignment.End
        ) {
            Text(
                text = message.content,
                color = if(isLoading)Color(253, 241, 222, 200) else if(!isError) Color(0xFFFDF1DE) else MaterialTheme.colorScheme.onError,
                style = MaterialTheme.typography.bodyMedium
            )
            // The name and status lines share one color rule: the translucent light color unless
            // status is FAILED, when onError at 70 percent alpha is used.
            Text(
                text = "Vous",
                color = if(isLoading || !isError)Color(253, 241, 222, 178) else MaterialTheme.colorScheme.onError.copy(alpha = 0.7f),
                style = MaterialTheme.typography.labelSmall
            )
            // Reads Sending, Failed, or Now, so every status other than SENDING and FAILED is
            // shown as Now.
            Text(
                text = if (isLoading) "Sending" else if(!isError) "Now" else "Failed",
                color = if(isLoading || !isError)Color(253, 241, 222, 178) else MaterialTheme.colorScheme.onError.copy(alpha = 0.7f),
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
