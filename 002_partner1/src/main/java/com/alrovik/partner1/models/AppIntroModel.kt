/*
 * Mutable data holder; the payment keypad uses its number, selection, double-zero and delete
 * fields.
 */
package com.alrovik.partner1.models

data class AppIntroModel(
    var imageId: Int = 0, var title: String = "", var subTitle: String = "",
    var isSelected: Boolean = false, var number: Int = 0, var isDoubleZero: Boolean = false,
    var isDelete: Boolean = false,
)
