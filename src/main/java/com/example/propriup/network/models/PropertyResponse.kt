/*
 * Pairs one property record with its images; images default to empty when constructed without
 * them.
 */
package com.example.propriup.network.models

data class PropertyResponse(
    val property: PropertyDto,
    val images: List<ImageDto> = emptyList()
)
