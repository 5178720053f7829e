/*
 * Builds a new label style on each call, from the thangvu_50 font and a fixed blue color.
 */
package com.gallatra.tx.di

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Label

object WelcomeLabelStyle : () -> Label.LabelStyle {
    override fun invoke(): Label.LabelStyle {
        val style = Label.LabelStyle()
        style.font = Assets.Fonts.thangvu_50()
        style.fontColor = Color.BLUE
        return style
    }
}
