/*
 * Declares the Retrofit endpoints for the server status check, chats, contracts and the user's
 * properties; Retrofit generates the implementation, and ChatRepository wraps most of these calls
 * in Result values. Each method is a suspend function returning Response, so a non-2xx reply comes
 * back as a value to inspect rather than an exception, while network failures still throw. Paths
 * starting with a slash resolve against the host root of the base URL.
 */
package com.example.propriup.network

import com.example.propriup.network.models.AddParticipantRequest
import com.example.propriup.network.models.ChatDetailsResponse
import com.example.propriup.network.models.ChatListResponse
import com.example.propriup.network.models.CreateChatRequest
import com.example.propriup.network.models.CreateChatResponse
import com.example.propriup.network.models.ParticipantResponse
import com.example.propriup.network.models.PropertyListResponse
import com.example.propriup.network.models.SendMessageRequest
import com.example.propriup.network.models.SendMessageResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ChatApiService {
    /**
     * The Boolean is read directly from the reply body; a 2xx reply with no body gives a null body
     * rather than false.
     */
    @GET("/api/auth/ok")
    suspend fun getAPIState(): Response<Boolean>

    @GET("/api/contracts/owner")
    suspend fun getOwnerContracts(): Response<ContractsResponse>

    @GET("/api/contracts/property/{propertyId}/tenants")
    suspend fun getPropertyTenants(@Path("propertyId") propertyId: Int): Response<TenantsResponse>

    @GET("/api/contracts/tenant")
    suspend fun getTenantContracts(): Response<ContractsResponse>

    @GET("/api/users/me/properties")
    suspend fun getUserProperties(): Response<PropertyListResponse>

    @GET("/api/chat/list")
    suspend fun getChatList(): Response<List<ChatListResponse>>

    /**
     * One reply carries both the chat's metadata and its messages; the repository calls this for
     * each of them.
     */
    @GET("/api/chat/{id}")
    suspend fun getChatDetails(@Path("id") chatId: Int): Response<ChatDetailsResponse>

    @POST("/api/chat/create")
    suspend fun createChat(@Body request: CreateChatRequest): Response<CreateChatResponse>

    @POST("/api/chat/{id}/message")
    suspend fun sendMessage(
        @Path("id") chatId: Int,
        @Body request: SendMessageRequest
    ): Response<SendMessageResponse>

    @POST("/api/chat/{id}/participants")
    suspend fun addParticipant(
        @Path("id") chatId: Int,
        @Body request: AddParticipantRequest
    ): Response<ParticipantResponse>

    /**
     * userId is a String path value, which Retrofit URL-encodes before putting it into the path.
     */
    @DELETE("/api/chat/{id}/participants/{userId}")
    suspend fun removeParticipant(
        @Path("id") chatId: Int,
        @Path("userId") userId: String
    ): Response<ParticipantResponse>
}
