/*
 * Carries only the success flag that Gson reads from a JSON reply.
 */
package com.example.propriup.network.models

import com.google.gson.annotations.SerializedName

data class ParticipantResponse(
    @SerializedName("success") val success: Boolean
)
