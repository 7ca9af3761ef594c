package com.example.propriup.network.models

/**
 * Requête pour créer une nouvelle propriété
 */
data class PropertyCreateRequest(
    val address: String,
    val surfaceArea: Float,
    val rent: Float,
    val numberOfBedrooms: Float? = null,
    val estimatedCharges: Float? = null,
    val propertyTypeId: Int,
    val description: String? = null
)
