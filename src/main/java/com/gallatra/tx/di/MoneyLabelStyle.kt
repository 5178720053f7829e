/*
 * Builds a new label style on each call, from Assets.Fonts.font.withScale(2f) and a fixed blue
 * font color.
 */
package com.gallatra.tx.di

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Label

object MoneyLabelStyle : () -> Label.LabelStyle {
    override fun invoke(): Label.LabelStyle {
        val style = Label.LabelStyle()
        style.font = Assets.Fonts.font.withScale(2f)
        style.fontColor = Color.BLUE
        return style
    }
}
