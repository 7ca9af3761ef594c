/*
 * Turns chat API replies into app models and returns the outcome as a Result instead of throwing.
 * Each public method switches to Dispatchers.IO, calls one ChatApiService endpoint, maps the DTOs
 * to Chat, ChatParticipant, Message or User, and reports HTTP errors (and, in some methods, null
 * bodies) as failures. getPropertyChats and getTenantChats reuse getChats and filter it by chat
 * type. Two in-memory collections hold mock chats and messages, and getChatDetails reads the mock
 * chats when the network call throws an IOException.
 */
package com.example.propriup.network

import android.content.Context
import android.util.Log
import com.example.propriup.models.Chat
import com.example.propriup.models.ChatParticipant
import com.example.propriup.models.Message
import com.example.propriup.models.User
import com.example.propriup.network.models.AddParticipantRequest
import com.example.propriup.network.models.CreateChatRequest
import com.example.propriup.network.models.SendMessageRequest
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

private const val TAG = "ChatRepository"

/**
 * Repository for chat-related API operations with fallback to mock data
 */
class ChatRepository(private val context: Context) {
    /**
     * One service instance per repository; every public method below reaches the server through
     * it.
     */
    private val chatApiService: ChatApiService = ApiClient.createService(ChatApiService::class.java, context)
    /**
     * Only the mock helpers format with this pattern, giving 24-hour timestamps in the device's
     * default locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    // Mock data storage
    private val mockChats = mutableListOf<Chat>()
    /**
     * Mock messages keyed by chat id; each list is created either seeded by getMockChatMessages or
     * empty by createMockMessage, whichever runs first for that id.
     */
    private val mockMessages = mutableMapOf<Int, MutableList<Message>>()

    /**
     * Succeeds only for a 2xx reply with a non-null body, returning that Boolean; a 2xx reply
     * without a body becomes a generic failure. Only IOException is caught here, so any other
     * exception thrown by the call reaches the caller.
     */
    suspend fun getAPIState(): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val response = chatApiService.getAPIState()

            if (response.isSuccessful) {
                val chatListResponse = response.body()
                if (chatListResponse != null) {
                    Result.success(chatListResponse)
                } else {
                    Result.failure(Exception("Error occured while contacting API"))
                }
            } else {
                Result.failure(HttpException(response))
            }
        } catch (e: IOException) {
            Result.failure(e)
        }
    }

    /**
     * Get all chats for the current user
     */
    suspend fun getChats(): Result<List<Chat>> = withContext(Dispatchers.IO) {
        try {
            val response = chatApiService.getChatList()

            if (response.isSuccessful) {
                val chatListResponse = response.body()
                // The lambda parameter named response shadows the HTTP response and is one chat
                // entry. A null body yields an empty list, so a 2xx reply without a body counts as
                // success with no chats.
                val chats = chatListResponse?.map { response ->

                    val participants = response.participants.map { participant ->
                        ChatParticipant(
                            id = participant.id,
                            chatId = participant.chatId,
                            userId = participant.userId
                        )
                    }

                    // lastMessage stays null when the server sends none; the server's nonce is
                    // copied into unsentId, as in the other message mappings.
                    val lastMessage = response.lastMessage?.let { sentMessage ->
                            Message(
                                id = sentMessage.id,
                                content = sentMessage.content,
                                sendDate = sentMessage.sendDate,
                                chatId = sentMessage.chatId,
                                userId = sentMessage.userId,
                                isRead = sentMessage.isRead,
                                unsentId = sentMessage.nonce
                            )
                    }

                    Chat(
                        id = response.id,
                        chatType = response.chatType,
                        propertyId = response.propertyId,
                        participants = participants,
                        lastMessage = lastMessage
                    )
                } ?: emptyList()

                Result.success(chats)
            } else {
                Result.failure(HttpException(response))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Get chats for property owners
     */
    suspend fun getPropertyChats(): Result<List<Chat>> = withContext(Dispatchers.IO) {
        try {
            // Reuse getChats and keep only property chats
            val result = getChats()
            if (result.isSuccess) {
                // Exact, case-sensitive match: given chats of type "property" and "private", this
                // keeps the first and getTenantChats keeps the second; a chat of any other type
                // appears in neither list.
                val filteredChats = result.getOrThrow().filter { it.chatType == "property" }
                Result.success(filteredChats)
            } else {
                // The failure Result is returned unchanged, keeping the original exception.
                result
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Get chats for tenants
     */
    suspend fun getTenantChats(): Result<List<Chat>> = withContext(Dispatchers.IO) {
        try {
            val result = getChats()
            if (result.isSuccess) {
                val filteredChats = result.getOrThrow().filter { it.chatType == "private" }
                Result.success(filteredChats)
            } else {
                result
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Maps the tenants of one property to User; a 2xx reply with a null body or no tenants gives
     * an empty list, not a failure.
     */
    suspend fun getPropertyTenants(propertyId: Int): Result<List<User>> = withContext(Dispatchers.IO) {
        try {
            val response = chatApiService.getPropertyTenants(propertyId)

            if (response.isSuccessful) {
                val propertyTenantsResponse = response.body()
                val propertyTenants = propertyTenantsResponse?.tenants ?: emptyList()
                // Only id, name, email and image come from the tenant entry; every other User
                // field gets a fixed value, so these users never carry a phone, timestamps or a
                // subscription, and always have the tenant role.
                val users = propertyTenants.map { it.toUser() }
                Result.success(users)
            } else {
                Result.failure(HttpException(response))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Get a specific chat by ID
     */
    suspend fun getChatDetails(chatId: Int): Result<Chat> = withContext(Dispatchers.IO) {
        try {
            // This endpoint also returns the chat's messages, which are ignored here;
            // getChatMessages makes a second request to get them.
            val response = chatApiService.getChatDetails(chatId)

            if (response.isSuccessful) {
                val chatResponse = response.body()
                if (chatResponse != null) {
                    // Convert DTO to model
                    val participants = chatResponse.participants.map { participant ->
                        ChatParticipant(
                            id = participant.id,
                            chatId = participant.chatId,
                            userId = participant.userId
                        )
                    }

                    // Only id, type, property and participants are copied; lastMessage is left to
                    // the Chat default.
                    val chat = Chat(
                        id = chatResponse.id,
                        chatType = chatResponse.chatType,
                        propertyId = chatResponse.propertyId,
                        participants = participants
                    )
                    Result.success(chat)
                } else {
                    Result.failure(Exception("Chat details not found"))
                }
            } else {
                Result.failure(HttpException(response))
            }
        } catch (e: IOException) {
            // Network error, use mock data
            val chat = getMockChat(chatId)
            // getMockChat only searches chats already stored in mockChats, so an id not stored
            // there turns the network error into a "Chat not found" failure and the IOException
            // itself is dropped.
            if (chat != null) {
                Result.success(chat)
            } else {
                Result.failure(Exception("Chat not found"))
            }
        } catch (e: Exception) {
            // Catch order matters: IOException is matched first for the fallback, and anything
            // else, such as a conversion error, becomes a plain failure.
            Result.failure(e)
        }
    }

    /**
     * Get messages for a specific chat
     */
    suspend fun getChatMessages(chatId: Int): Result<List<Message>> = withContext(Dispatchers.IO) {
        try {
            // Unlike getChatDetails there is no mock fallback, so network errors become failures;
            // messages keep the order the server sends them in.
            val response = chatApiService.getChatDetails(chatId)

            if (response.isSuccessful) {
                val chatResponse = response.body()
                if (chatResponse != null) {
                    val messages = chatResponse.messages.map { message ->
                        Message(
                            id = message.id,
                            content = message.content,
                            sendDate = message.sendDate,
                            chatId = message.chatId,
                            userId = message.userId,
                            isRead = message.isRead,
                            unsentId = message.nonce
                        )
                    }
                    Result.success(messages)
                } else {
                    Result.failure(Exception("Chat messages not found"))
                }
            } else {
                Result.failure(HttpException(response))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Send a new message to a chat
     */
    suspend fun sendMessage(chatId: Int, content: String, unsentId: Int): Result<Message> = withContext(Dispatchers.IO) {
        try {
            // unsentId travels as the request nonce; the returned message's nonce is mapped back
            // to unsentId, so callers can compare it with the value they passed.
            val request = SendMessageRequest(
                content = content,
                nonce = unsentId
            )
            // Logs the request's string form at info level on each send.
            Log.i(TAG, request.toString())
            val response = chatApiService.sendMessage(chatId, request)

            if (response.isSuccessful) {
                val apiResponse = response.body()
                // A 2xx reply without a body, or with a body but no message, is reported as a
                // failure.
                val serverMessage = apiResponse?.message

                if (serverMessage != null) {
                    val message = Message(
                        id = serverMessage.id,
                        content = serverMessage.content,
                        sendDate = serverMessage.sendDate,
                        chatId = serverMessage.chatId,
                        userId = serverMessage.userId,
                        isRead = serverMessage.isRead,
                        unsentId = serverMessage.nonce
                    )
                    Result.success(message)
                } else {
                    Result.failure(Exception("Failed to send message"))
                }
            } else {
                Result.failure(HttpException(response))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Create a new chat
     */
    suspend fun createChat(chatType: String, propertyId: Int, participantIds: List<String>? = null): Result<Chat> = withContext(Dispatchers.IO) {
        try {
            Log.i("PropertyCreateViewModel", "In create chat")
            // participantIds defaults to null and is passed on as it is.
            val request = CreateChatRequest(
                chatType = chatType,
                propertyId = propertyId,
                participantIds = participantIds
            )

            val response = chatApiService.createChat(request)

            if (response.isSuccessful) {
                val createChatResponse = response.body()
                val chatDto = createChatResponse?.chat

                if (chatDto != null) {
                    // Participants and last message are not copied from the reply, so
                    // getChatDetails is needed to get them.
                    val chat = Chat(
                        id = chatDto.id,
                        chatType = chatDto.chatType,
                        propertyId = chatDto.propertyId
                    )
                    Result.success(chat)
                } else {
                    Result.failure(Exception("Failed to create chat"))
                }
            } else {
                Result.failure(HttpException(response))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Add a participant to a chat
     */
    suspend fun addParticipant(chatId: Int, userId: String): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val request = AddParticipantRequest(userId = userId)
            val response = chatApiService.addParticipant(chatId, request)

            if (response.isSuccessful) {
                // A 2xx reply whose body is missing or has success false yields
                // Result.success(false), so callers must check the Boolean as well as the Result;
                // only non-2xx replies and exceptions give a failure.
                val success = response.body()?.success ?: false
                Result.success(success)
            } else {
                Result.failure(HttpException(response))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Remove a participant from a chat
     */
    suspend fun removeParticipant(chatId: Int, userId: String): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val response = chatApiService.removeParticipant(chatId, userId)

            if (response.isSuccessful) {
                // Same rule as addParticipant: success(false) for a missing body or a false flag.
                val success = response.body()?.success ?: false
                Result.success(success)
            } else {
                Result.failure(HttpException(response))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Mock data helpers
    private fun getMockChats(): List<Chat> {
        // Seeds two chats on the first call only; later calls return the same stored list, so
        // anything added to mockChats stays in it.
        if (mockChats.isEmpty()) {
            val chat1 = Chat(
                id = 1,
                chatType = "property",
                propertyId = 1
            
            )

            val chat2 = Chat(
                id = 2,
                chatType = "private",
                propertyId = 2
            )

            mockChats.add(chat1)
            mockChats.add(chat2)
        }
        return mockChats
    }

    private fun getMockChat(chatId: Int): Chat? {
        // Linear search returning the first chat with this id, or null; it does not seed the list.
        return mockChats.find { it.id == chatId }
    }

    private fun getMockChatMessages(chatId: Int): List<Message> {
        // Canned messages are added only the first time an id is requested; their sendDate is the
        // time of that first request, and they carry ids 1 and 2 from users "1" and "2".
        if (!mockMessages.containsKey(chatId)) {
            val messages = mutableListOf<Message>()

            messages.add(
                Message(
                    id = 1,
                    content = "Bonjour, j'ai un problème avec le chauffage.",
                    sendDate = dateFormat.format(Date()),
                    chatId = chatId,
                    userId = "1",
                    isRead = false,
                    unsentId = -1
                )
            )

            messages.add(
                Message(
                    id = 2,
                    content = "Je vais envoyer quelqu'un pour vérifier.",
                    sendDate = dateFormat.format(Date()),
                    chatId = chatId,
                    userId = "2",
                    isRead = false,
                    unsentId = -1
                )
            )

            mockMessages[chatId] = messages
        }

        // The key was set above if it was missing, so the empty-list branch is not reached.
        return mockMessages[chatId] ?: emptyList()
    }

    private fun createMockMessage(chatId: Int, content: String): Message {
        // getOrPut creates an empty list without the canned messages; if this runs first for a
        // chat, getMockChatMessages later finds the key and never seeds it.
        val messages = mockMessages.getOrPut(chatId) { mutableListOf() }

        // The id is one past the highest id in this chat's list: ids 1 and 2 give 3, and an empty
        // list gives 1. Ids are counted per chat, not across all chats.
        val message = Message(
            id = (messages.maxOfOrNull { it.id } ?: 0) + 1,
            content = content,
            sendDate = dateFormat.format(Date()),
            chatId = chatId,
            userId = "1",
            isRead = false,
            unsentId = -1
        )

        // Appends to the stored list, so the message appears in later getMockChatMessages calls
        // for this chat.
        messages.add(message)
        return message
    }
}
