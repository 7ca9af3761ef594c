/*
 * Immutable value holding a contract's dates, rent amount and property ID.
 */
package com.example.propriup.models

import java.util.Date

data class Contract(
    val id: Int,
    val startDate: Date,
    val endDate: Date,
    val rentAmount: Float,
    val propertyId: Int
)
