/*
 * Loads twelve particle effects once and advances all of them in act. A finished effect stays idle
 * until a random draw succeeds, then it moves to a random point inside the actor's width and
 * height and starts again. draw renders only effects that are still running. Touch is disabled, so
 * touches are never routed to this actor.
 */
package com.gallatra.tx.utils

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.utils.Disposable

/**
 * Background fireworks: each of the 12 loaded effects restarts at a random point inside the
 * actor's bounds once it finishes. Its owner disposes it, with the effects' textures, when done.
 */
class FireworkActor : Actor(), Disposable {
    private val effectList = mutableListOf<ParticleEffect>()

    companion object {
        // This is a per-frame probability, so a finished effect waits about 100 frames on average
        // before it restarts.
        private const val CHANCE = 0.01f
    }

    init {
        val imagesDir = Gdx.files.internal("effects/images")
        (0 until 12).forEach {
            // The files are salut1.p through salut12.p, and all of them share the textures in
            // effects/images.
            val fireworkFile = Gdx.files.internal("effects/salut${it + 1}.p")
            val particleEffect = ParticleEffect()
            particleEffect.load(fireworkFile, imagesDir)
            effectList.add(particleEffect)
        }
        touchable = Touchable.disabled
    }

    override fun act(delta: Float) {
        super.act(delta)
        effectList.forEach {
            it.update(delta)
            if (it.isComplete && MathUtils.randomBoolean(CHANCE)) {
                // The coordinates range from 0 to width and from 0 to height.
                it.setPosition(MathUtils.random(width), MathUtils.random(height))
                it.start()
            }
        }
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        effectList.forEach {
            // Finished effects still get updated in act, but they are not drawn until they
            // restart.
            if (it.isComplete)
                return@forEach
            it.draw(batch)
        }
    }

    override fun dispose() = effectList.forEach { it.dispose() }
}
