/*
 * Carries a partial property update: every field defaults to null, so a caller sets only the
 * fields it changes.
 */
package com.example.propriup.network.models

data class PropertyUpdateRequest(
    val address: String? = null,
    val surfaceArea: Float? = null,
    val rent: Float? = null,
    val numberOfBedrooms: Float? = null,
    val estimatedCharges: Float? = null,
    val propertyTypeId: Int? = null,
    val description: String? = null
)
