package com.example.propriup.network.models

import com.example.propriup.models.Image

/**
 * Data Transfer Object pour les images provenant de l'API
 */
data class ImageDto(
    val id: Int,
    val url: String,
    val description: String? = null,
    val propertyId: Int,
    val createdAt: String? = null
) {
    /**
     * Convertit l'ImageDto en modèle de domaine Image
     */
    fun toDomainModel(): Image {
        // description and createdAt are dropped here; only id, url and propertyId reach the domain
        // Image.
        return Image(
            id = id,
            url = url,
            propertyId = propertyId
        )
    }
}
