package com.example.propriup.network.models

/**
 * Réponse contenant une image
 */
data class ImageResponse(
    val image: ImageDto
)
