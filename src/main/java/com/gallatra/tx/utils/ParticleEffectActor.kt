/*
 * Wraps one ParticleEffect as a scene2d actor: act advances the effect, draw renders it, and
 * moving the actor moves the effect.
 */
package com.gallatra.tx.utils

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.scenes.scene2d.Actor

open class ParticleEffectActor(val effect: ParticleEffect, var timeScale: Float = 1f) : Actor() {

    fun start() {
        effect.start()
    }

    fun reset() {
        effect.reset()
    }

    override fun act(delta: Float) {
        super.act(delta)
        // A timeScale of 0.5 makes a 2-second effect last 4 seconds, and 0 freezes it.
        effect.update(delta * timeScale)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        effect.draw(batch)
    }

    override fun positionChanged() {
        super.positionChanged()
        // Without this the effect would stay where it was when the actor moves.
        effect.setPosition(x, y)
    }

}
