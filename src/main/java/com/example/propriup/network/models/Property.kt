package com.example.propriup.network.models

import com.google.gson.annotations.SerializedName

/**
 * Représente une propriété
 */
data class Property(
    @SerializedName("id") val id: Int,
    @SerializedName("address") val address: String,
    @SerializedName("surfaceArea") val surfaceArea: Double,
    @SerializedName("rent") val rent: Double,
    @SerializedName("numberOfBedrooms") val numberOfBedrooms: Double?,
    @SerializedName("estimatedCharges") val estimatedCharges: Double?,
    @SerializedName("propertyTypeId") val propertyTypeId: Int?,
    @SerializedName("ownerId") val ownerId: String
)
