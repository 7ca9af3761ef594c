/*
 * Plain value holder that pairs a subscription type id with a start and an end date.
 */
package com.example.propriup.models

import java.util.Date

data class Subscription(
    val id: Int,
    val subscriptionTypeId: Int,
    val startDate: Date,
    val endDate: Date
)
