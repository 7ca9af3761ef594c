/*
 * Holds an authentication reply: a redirect flag, a token and the User, read by Gson from the keys
 * named below.
 */
package com.example.propriup.network.models

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("redirect")
    val redirect: Boolean,
    
    @SerializedName("token")
    val token: String,
    
    @SerializedName("user")
    val user: User
)
