/*
 * Request body holding one field: the id of a user.
 */
package com.example.propriup.network.models

data class AddParticipantRequest(
    val userId: String
)
