/*
 * One selectable option with two texts, a key that defaults to empty, and a flag that starts
 * unselected.
 */
package com.alrovik.partner1.models

data class DisputeSelectionModel(var title: String, var subtTitle: String, var key: String = "", var isSelected: Boolean = false)
