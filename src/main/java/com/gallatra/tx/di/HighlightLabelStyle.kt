/*
 * Builds a new label style on each call, from Assets.Fonts.font.withScale(1.5f) and the highlight
 * text color.
 */
package com.gallatra.tx.di

import com.badlogic.gdx.scenes.scene2d.ui.Label

object HighlightLabelStyle : () -> Label.LabelStyle {
    override fun invoke(): Label.LabelStyle {
        val style = Label.LabelStyle()
        style.font = Assets.Fonts.font.withScale(1.5f)
        style.fontColor = Assets.Colors.HIGHLIGHT_TEXT()
        return style
    }
}
