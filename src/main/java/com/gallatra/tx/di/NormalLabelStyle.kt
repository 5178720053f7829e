/*
 * Builds a new label style on each call, from the thangvu_50 font and the normal text color.
 */
package com.gallatra.tx.di

import com.badlogic.gdx.scenes.scene2d.ui.Label

object NormalLabelStyle : () -> Label.LabelStyle {
    override fun invoke(): Label.LabelStyle {
        val style = Label.LabelStyle()
        style.font = Assets.Fonts.thangvu_50()
        style.fontColor = Assets.Colors.TEXT()
        return style
    }
}
