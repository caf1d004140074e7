package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Stand-in for the ImagePicker library (not served by Maven Central): starts ImagePickerActivity,
 * which lets the user choose an image and returns it, shrunk to the size limits, as a file Uri in
 * the result's data. crop() is accepted but offers no cropping.
 */
class ImagePicker {

    companion object {
        const val EXTRA_MAX_WIDTH = "extra.max_width"
        const val EXTRA_MAX_HEIGHT = "extra.max_height"
        const val EXTRA_MAX_SIZE_KB = "extra.max_size_kb"

        fun with(fragment: Fragment): Builder = Builder(fragment, null)

        fun with(activity: Activity): Builder = Builder(null, activity)
    }

    class Builder(private val fragment: Fragment?, private val activity: Activity?) {
        private var maxWidth = 0
        private var maxHeight = 0
        private var maxSizeKb = 0

        fun crop(): Builder = this

        fun compress(maxSize: Int): Builder {
            maxSizeKb = maxSize
            return this
        }

        fun maxResultSize(width: Int, height: Int): Builder {
            maxWidth = width
            maxHeight = height
            return this
        }

        @Suppress("DEPRECATION")
        fun start(reqCode: Int) {
            val intent = Intent(fragment?.requireContext() ?: activity, ImagePickerActivity::class.java)
                .putExtra(EXTRA_MAX_WIDTH, maxWidth)
                .putExtra(EXTRA_MAX_HEIGHT, maxHeight)
                .putExtra(EXTRA_MAX_SIZE_KB, maxSizeKb)
            if (fragment != null) fragment.startActivityForResult(intent, reqCode) else activity!!.startActivityForResult(intent, reqCode)
        }
    }
}
