/*
 * Expands the given properties into lazy-list rows, one per property, each built by
 * PropertyItemMock with the shared NavController and view model passed through unchanged.
 */
package com.example.propriup.ui.property.list

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.navigation.NavController
import com.example.propriup.models.Image
import com.example.propriup.models.Property
import com.example.propriup.models.User

/**
 * Adds one list item per property, pairing it with its first matching image
 * and its tenants (an empty list when none are known).
 */
fun LazyListScope.propertyItems(
    mockProperties: List<Property>,
    mockImages: List<Image>,
    mockTenants: Map<Int, List<User>>,
    navController: NavController,
    viewModel: PropertyListViewModel
) {
    items(mockProperties) { property ->
        // Get images and tenants for this specific property
        val propertyImages = mockImages.find { it.propertyId == property.id }
        // A property id absent from the map is treated the same as one with no tenants.
        val propertyTenants = mockTenants[property.id] ?: emptyList()

        PropertyItemMock(
            property,
            propertyTenants,
            propertyImages,
            navController,
            viewModel
        )
    }
}
