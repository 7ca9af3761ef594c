/*
 * Holds one property record as received from the network and maps it into the app's Property
 * model. The optional fields stay nullable, so absent values pass through as null.
 */
package com.example.propriup.network.models

import com.example.propriup.models.Property

data class PropertyDto(
    val id: Int,
    val address: String,
    val surfaceArea: Float,
    val rent: Float,
    val description: String?,
    val numberOfBedrooms: Float?,
    val estimatedCharges: Float?,
    val propertyTypeId: Int,
    val contractId: Int?,
    val createdAt: String?,
    val updatedAt: String?,
    // Optional
    val carpetArea: Float?,
    val plotArea: Float?,
    val numberOfBathrooms: Int?,
    val numberOfFloors: Int?,
    val propertyOnFloor: String?
) {
    /**
     * Copies each field by name into Property. createdAt and updatedAt are not passed on, so the
     * timestamps are dropped after mapping.
     */
    fun toDomainModel(): Property {
        return Property(
            id = id,
            address = address,
            surfaceArea = surfaceArea,
            rent = rent,
            description = description,
            numberOfBedrooms = numberOfBedrooms,
            estimatedCharges = estimatedCharges,
            propertyTypeId = propertyTypeId,
            contractId = contractId,
            carpetArea = carpetArea,
            plotArea = plotArea,
            numberOfBathrooms = numberOfBathrooms,
            numberOfFloors = numberOfFloors,
            propertyOnFloor = propertyOnFloor
        )
    }
}
