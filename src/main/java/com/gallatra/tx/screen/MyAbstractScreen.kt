/*
 * Base for libGDX screens that load assets before building their view. show resets the stage and
 * root group, installs a back-key listener, mutes sounds and calls loadAssets. render polls
 * assets.update every frame, and once it reports true it calls initView and then onViewLoaded,
 * once per show, and restores the sound setting. Subclasses place actors in the centred root group
 * or behind it on the stage.
 */
package com.gallatra.tx.screen

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.gallatra.tx.di.Assets
import com.gallatra.tx.di.DependencyContainer
import com.gallatra.tx.di.GraphicContainer
import com.gallatra.tx.utils.centerParent
import com.gallatra.tx.utils.fitStage

import ktx.app.KtxScreen

abstract class MyAbstractScreen(
    protected val assets: Assets = DependencyContainer.context.getProvider(Assets::class.java).invoke(),
    graphicContainer: GraphicContainer = DependencyContainer.context.getProvider(GraphicContainer::class.java).invoke()
) : KtxScreen {
    protected var mWidth = 1920f
    protected var mHeight =  1080f
    protected var mStage = Stage(graphicContainer.viewport, graphicContainer.batch)
    protected var mRoot = Group().apply {
        // childrenOnly lets touches reach child actors while the group itself takes no hits.
        this.touchable = Touchable.childrenOnly
        this.setSize(mWidth, mHeight)
    }

    private var isViewInitialized = false
    private var tempSoundEnabled = false

    abstract fun initView()
    abstract fun loadAssets()

    override fun show() {
        Gdx.input.inputProcessor = mStage
        // Clearing removes actors and listeners from earlier shows, so the key listener below is
        // never added twice.
        mStage.clear()
        mStage.addListener(object : InputListener() {
            override fun keyDown(event: InputEvent, keycode: Int): Boolean {
                if (keycode != Input.Keys.BACK && keycode != Input.Keys.ESCAPE) return false
                onBack()
                return true
            }
        })
        mStage.root.fitStage()
        mStage.addActor(mRoot)
        mRoot.centerParent()

        mRoot.clearChildren()
        isViewInitialized = false
        tempSoundEnabled = Assets.Sounds.enabled
        // Sounds stay muted while assets load and the view is built; render restores the saved
        // setting.
        Assets.Sounds.enabled = false
        loadAssets()
    }

    override fun render(delta: Float) {
        if(isViewInitialized.not() && assets.update()) {
            initView()
            isViewInitialized = true
            onViewLoaded()
            Assets.Sounds.enabled = tempSoundEnabled
        }

        mStage.act()
        mStage.draw()
    }

    open fun onViewLoaded() {}

    /**
     * Called on the Back or Escape key.
     */
    open fun onBack() {}

    override fun dispose() {
        mStage.dispose()
    }

    open fun Actor.addToRoot(): Actor {
        mRoot.addActor(this)
        return this
    }

    open fun Actor.addToScreen() {
        // Inserted before mRoot, so the actor is drawn beneath the root group's content.
        mStage.root.addActorBefore(mRoot, this)
    }
}
