/*
 * Holds a property-creation form as Compose state and sends it to PropertyRepository. The UI
 * writes each field directly as raw text, and createProperty parses that text into the
 * repository's typed arguments and returns the repository's Result unchanged.
 */
package com.example.propriup.ui.create.property

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import com.example.propriup.models.Property
import com.example.propriup.network.PropertyRepository

class PropertyCreateViewModel(application: Application) : AndroidViewModel(application) {
    
    private val propertyRepository = PropertyRepository(application.applicationContext)
    
    /**
     * Fields keep the user's text as typed, so incomplete input such as "12." stays editable, and
     * they are parsed only when createProperty runs.
     */
    var address by mutableStateOf("")
    var surfaceArea by mutableStateOf("")
    var rent by mutableStateOf("")
    var numberOfBedrooms by mutableStateOf("")
    var estimatedCharges by mutableStateOf("")
    var propertyTypeId by mutableStateOf(1)
    var ownerId by mutableStateOf("")
    var description by mutableStateOf("")
    var carpetArea by mutableStateOf("")
    var plotArea by mutableStateOf("")
    var numberOfBathrooms by mutableStateOf("")
    var numberOfFloors by mutableStateOf("")
    var propertyOnFloor by mutableStateOf("")
    
    /**
     * Blank or non-numeric surfaceArea and rent become 0f, and other bad numbers become null.
     * Bathrooms and floors parse as Int, so "2.5" is sent as null.
     */
    suspend fun createProperty(): Result<Property> {
        return propertyRepository.createProperty(
            address = address,
            surfaceArea = surfaceArea.toFloatOrNull() ?: 0f,
            rent = rent.toFloatOrNull() ?: 0f,
            description = description.ifBlank { null },
            numberOfBedrooms = numberOfBedrooms.toFloatOrNull(),
            estimatedCharges = estimatedCharges.toFloatOrNull(),
            propertyTypeId = propertyTypeId,
            carpetArea = carpetArea.toFloatOrNull(),
            plotArea = plotArea.toFloatOrNull(),
            numberOfBathrooms = numberOfBathrooms.toIntOrNull(),
            numberOfFloors = numberOfFloors.toIntOrNull(),
            propertyOnFloor = propertyOnFloor.ifBlank { null }
        )
    }
}
