/*
 * Wraps a list of property records returned together by the network.
 */
package com.example.propriup.network.models

data class PropertyListResponse(
    val properties: List<PropertyDto>
)
