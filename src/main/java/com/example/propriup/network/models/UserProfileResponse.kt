package com.example.propriup.network.models

/**
 * Body of /api/users/me: the signed-in user under "user".
 */
data class UserProfileResponse(
    val user: User
)
