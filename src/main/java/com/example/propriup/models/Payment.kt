/*
 * Payment record tied to a contract, dated with java.util.Date.
 */
package com.example.propriup.models

import java.util.Date

data class Payment(
    val id: Int,
    val paymentDate: Date,
    val amount: Float,
    val paymentMode: String,
    val contractId: Int
)
