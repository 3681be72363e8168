package com.meldaro.components.spinnerdatetimepicker

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView whose fading edges start at its padding, so rows fade as they leave the centre band. */
class FadingPaddingRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                          defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {

    override fun isPaddingOffsetRequired() = true

    override fun getTopPaddingOffset() = -paddingTop

    override fun getBottomPaddingOffset() = paddingBottom
}
