/*
 * Keeps one Skeleton and one AnimationState, both built from the same skeleton data. act must run
 * before draw in a frame: act poses the bones, and draw only places and renders that pose.
 * setAnimation replaces whatever plays on track 0.
 */
package com.gallatra.tx.utils

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Actor
import com.esotericsoftware.spine.AnimationState
import com.esotericsoftware.spine.AnimationStateData
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonData
import com.esotericsoftware.spine.SkeletonRenderer

/**
 * Plays a Spine skeleton as an actor: act advances its animation, draw renders it at the actor's
 * position.
 */
class SpineActor(private val renderer: SkeletonRenderer<Batch>, skeletonData: SkeletonData) : Actor() {
    val skeleton = Skeleton(skeletonData)
    private val state = AnimationState(AnimationStateData(skeletonData))

    fun setAnimation(name: String, loop: Boolean) {
        state.setAnimation(0, name, loop)
    }

    override fun act(delta: Float) {
        super.act(delta)
        state.update(delta)
        state.apply(skeleton)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        skeleton.setPosition(x, y)
        // World transforms are recomputed after the move, or the bones would still be drawn at the
        // previous position.
        skeleton.updateWorldTransform()
        renderer.draw(batch, skeleton)
    }
}
