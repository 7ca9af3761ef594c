/*
 * Request body for creating a chat; participantIds defaults to null, so callers building it may
 * leave it out.
 */
package com.example.propriup.network.models

import com.google.gson.annotations.SerializedName

data class CreateChatRequest(
    @SerializedName("chatType")
    val chatType: String,
    
    @SerializedName("propertyId")
    val propertyId: Int,
    
    @SerializedName("participantIds")
    val participantIds: List<String>? = null
)
