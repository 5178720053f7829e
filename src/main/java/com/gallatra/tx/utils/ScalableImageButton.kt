/*
 * Image button that shrinks its image to 90% while it is pressed and restores it on release. Every
 * scale setter records the new scale as the default and applies it to both the button and its
 * image, so the press effect is always relative to the last scale set from outside. Origins are
 * reset after each resize, so scaling stays centred. Hit testing uses the preferred size rather
 * than the actual bounds.
 */
package com.gallatra.tx.utils

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.Drawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align

class ScalableImageButton : ImageButton {

    private var defaultScaleX = 1f
    private var defaultScaleY = 1f
    /**
     * This alignment is applied to both the button and the image, and it is reapplied in
     * sizeChanged because the origin's position depends on size.
     */
    private var customOrigin = Align.center

    companion object {
        /**
         * With a default scale of 2, a pressed image is scaled to 1.8.
         */
        private const val SCALE = 0.9f
    }

    constructor(imageUp: Drawable) : super(imageUp) {
        init()
    }

    constructor(region: TextureRegion) : this(TextureRegionDrawable(region))

    private fun init() {
        setOrigin(customOrigin)
        image.setOrigin(customOrigin)
        addListener(object : ClickListener() {
            override fun touchUp(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int) {
                super.touchUp(event, x, y, pointer, button)
                // This goes through the overridden setScale, which rewrites the defaults with the
                // same values and rescales the image.
                setScale(defaultScaleX, defaultScaleY)
                image.setScale(defaultScaleX, defaultScaleY)
            }

            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                // Returning false means this listener gets no touchUp or touchDragged for the
                // touch, so a disabled button never shrinks.
                return if (!isDisabled) {
                    image.setScale(SCALE * defaultScaleX, SCALE * defaultScaleY)
                    true
                } else false
            }

            override fun touchDragged(event: InputEvent?, x: Float, y: Float, pointer: Int) {
                super.touchDragged(event, x, y, pointer)
                // The image grows back when the finger slides out of the hit area and shrinks
                // again when it returns.
                if (hit(x, y, isTouchable) != null) {
                    image.setScale(SCALE * defaultScaleX, SCALE * defaultScaleY)
                } else {
                    image.setScale(defaultScaleX, defaultScaleY)
                }
            }
        })
    }

    override fun hit(x: Float, y: Float, touchable: Boolean): Actor? {
        return if (touchable && isVisible) {
            // The edges are excluded: with a prefWidth of 100, both x = 0 and x = 100 miss.
            if (0F < x && x < prefWidth && 0F < y && y < prefHeight) this else null
        } else null
    }

    /**
     * Each scale override keeps the defaults current, so touchUp restores the latest scale set
     * from outside.
     */
    override fun setScale(scaleXY: Float) {
        super.setScale(scaleXY)
        defaultScaleX = scaleXY
        defaultScaleY = scaleXY
        image.setScale(scaleXY)
    }

    override fun setScaleX(scaleX: Float) {
        super.setScaleX(scaleX)
        image.scaleX = scaleX
        defaultScaleX = scaleX
    }

    override fun setScaleY(scaleY: Float) {
        super.setScaleY(scaleY)
        image.scaleY = scaleY
        defaultScaleY = scaleY
    }

    override fun setScale(scaleX: Float, scaleY: Float) {
        super.setScale(scaleX, scaleY)
        defaultScaleX = scaleX
        defaultScaleY = scaleY
        image.setScale(scaleX, scaleY)
    }

    override fun sizeChanged() {
        super.sizeChanged()
        // The image is resized to fill the button.
        image.setSize(width, height)
        setOrigin(customOrigin)
        image.setOrigin(customOrigin)
    }
}
