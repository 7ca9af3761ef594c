/*
 * Immutable record of one property. Serializable lets whole instances go through Java
 * serialization, so every field type must stay serializable.
 */
package com.example.propriup.models

import java.io.Serializable

/**
 * id defaults to 0, and the optional details default to null. contractId is nullable but has no
 * default, so every caller must pass it, even as null.
 */
data class Property(
    val id: Int = 0,
    val address: String,
    val surfaceArea: Float,
    val rent: Float,
    val description: String? = null,
    val numberOfBedrooms: Float? = null,
    val estimatedCharges: Float? = null,
    val propertyTypeId: Int,
    val contractId: Int?,
    val carpetArea: Float? = null,
    val plotArea: Float? = null,
    val numberOfBathrooms: Int? = null,
    val numberOfFloors: Int? = null,
    val propertyOnFloor: String? = null

): Serializable
