/*
 * Runs the scene2d helpers, layout extensions, random-pick helpers, and ResultSet and Dice against
 * the headless app, all inside one onRender block. Real Assets are loaded first, so images and
 * particle files come from the packaged assets. Input is simulated by firing InputEvents at stage
 * point (1, 1) through an offscreen stage.
 */
package com.gallatra.tx.utils

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.viewport.ScreenViewport
import com.gallatra.tx.Headless
import com.gallatra.tx.doingNothing
import com.gallatra.tx.di.Assets
import com.gallatra.tx.di.DependencyContainer
import com.gallatra.tx.model.Dice
import com.gallatra.tx.model.ResultSet
import com.gallatra.tx.onRender
import ktx.inject.Context
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HelpersTest {
    init {
        Headless.start()
    }

    /**
     * The do-nothing batch lets a Stage exist without drawing, and it only gives the fired events
     * a stage.
     */
    private val inputStage = onRender { Stage(ScreenViewport(), doingNothing<Batch>()) }

    /**
     * Point (1, 1) lies inside every 10×10 actor used here, so the events hit their targets.
     */
    private fun Actor.touch(type: InputEvent.Type) = fire(InputEvent().also {
        it.stage = inputStage
        it.type = type
        it.stageX = 1f
        it.stageY = 1f
    })

    private fun Actor.click() {
        touch(InputEvent.Type.touchDown)
        touch(InputEvent.Type.touchUp)
    }

    private fun Actor.place() = x to y

    @Test
    fun helpers() = onRender {
        // finishLoading blocks until every asset is loaded, which Assets.Images lookups below
        // need.
        DependencyContainer.context = Context().apply { bindSingleton(Assets().apply { load(); finishLoading() }) }

        val fireworks = FireworkActor().apply { setSize(100f, 100f) }
        // 300 steps of 0.1 s simulate 30 seconds of fireworks.
        repeat(300) { fireworks.act(0.1f) }
        assertEquals(Touchable.disabled, fireworks.touchable)
        val effect = ParticleEffect().apply { load(Gdx.files.internal("effects/salut1.p"), Gdx.files.internal("effects/images")) }
        ParticleEffectActor(effect).setPosition(30f, 40f)
        // Positioning the actor must move the effect's emitters to the same point.
        assertEquals(30f to 40f, effect.emitters.first().x to effect.emitters.first().y)

        val button = ScalableImageButton(Assets.Images.dot())
        button.touch(InputEvent.Type.touchDown)
        // Pressing scales the image to 0.9, and releasing restores 1.
        assertEquals(0.9f, button.image.scaleX)
        button.touch(InputEvent.Type.touchUp)
        assertEquals(1f, button.image.scaleX)

        val parent = Group().apply { setSize(100f, 100f) }
        val child = Actor().apply { setSize(10f, 10f) }
        parent.addActor(child)
        // In a 100×100 parent, a 10×10 child at the top left sits at y = 100 − 10 = 90.
        assertEquals(0f to 90f, child.topLeft().place())
        // bottomCenter(5) centers horizontally at (100 − 10) / 2 = 45, with 5 as the bottom
        // offset.
        child.bottomCenter(5f)
        assertEquals(45f to 5f, child.place())
        assertEquals(45f to 45f, child.centerParent().place())
        // Centered on a 20×20 actor at the origin, the child sits at (20 − 10) / 2 = 5 on each
        // axis.
        assertEquals(5f to 5f, child.centerOf(Actor().apply { setSize(20f, 20f) }).place())
        val image = Image(Assets.Images.xiu())
        // Given only a height, autoSize derives the width from the image's proportions.
        image.autoSize(height = 50f)
        assertEquals(81f, image.width)
        image.autoSize(width = image.prefWidth)
        assertEquals(image.prefHeight, image.height)

        var clicks = 0
        buttonOf(Assets.Images.dot) { clicks++ }.apply { setSize(10f, 10f) }.click()
        assertEquals(1, clicks)
        var doubles = 0
        val target = Actor().apply { setSize(10f, 10f) }
        target.onDoubleClick { doubles++ }
        // A single click does not count as a double click; the second click within the window
        // does.
        target.click()
        assertEquals(0, doubles)
        target.click()
        assertEquals(1, doubles)
        target.setDefaultEvent()
        target.touch(InputEvent.Type.enter)
        // setDefaultEvent reacts to enter by adding one action.
        assertEquals(1, target.actions.size)

        assertNull(emptyList<Int>().randomElement())
        assertEquals(7, emptyList<Int>().randomElement(7))
        // When the only element is excluded, the fallback 9 is returned.
        assertEquals(9, listOf(1).randomElementExcept(1, 9))
        assertTrue((1..20).all { listOf(1, 2).randomElementExcept(1) == 2 })
        // 60 draws of "a".or("b") must produce both values.
        assertEquals(setOf("a", "b"), (1..60).map { "a".or("b") }.toSet())
        assertTrue(calcExecuteTime { Thread.sleep(20) } >= 20)

        val triple = ResultSet(listOf(Dice.TWO, Dice.TWO, Dice.TWO))
        // Three TWOs total 6 and report 2 from isStorm; after index 1 becomes FIVE, the total is 2
        // + 5 + 2 = 9 and isStorm is −1.
        assertEquals(6 to 2, triple.total() to triple.isStorm())
        triple.set(1, Dice.FIVE)
        assertEquals(9 to -1, triple.total() to triple.isStorm())
        // Avoiding 1, 2 and 3 leaves only dice above 3.
        assertTrue(ResultSet.randomAvoid(arrayOf(1, 2, 3)).values().all { it > 3 })
        assertEquals(List(6) { 4 }, ResultSet.random(Array(6) { 4 }).values())
        assertEquals(Dice.ONE to Dice.SIX, Dice.MIN to Dice.MAX)
        assertNull(Dice.fromInt(7))
        assertTrue(Dice.randomEven() in Dice.evenList() && Dice.randomOdd() in Dice.oddList())
    }
}
