/*
 * Builds the home screen when initView runs: a background image fitted to the stage, an invisible
 * clickable area that opens the play screen, and a label with the device name and id. The back
 * action and the click both hand off to the router, and assets load through the shared assets
 * object.
 */
package com.gallatra.tx.screen.home

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.gallatra.tx.cross.NativeService
import com.gallatra.tx.di.Assets
import com.gallatra.tx.di.DependencyContainer
import com.gallatra.tx.screen.MyAbstractScreen
import com.gallatra.tx.utils.bottomCenter
import com.gallatra.tx.utils.centerParent
import com.gallatra.tx.utils.fitStage

class HomeScreen(private val router: HomeRouter = HomeRouter()) : MyAbstractScreen(), Home.View {
    override fun loadAssets() = assets.load()

    /**
     * Back leaves the whole application rather than returning to an earlier screen.
     */
    override fun onBack() = router.exit()

    override fun initView() {
        addBackground()
        addButtons()
        addDeviceId()
    }

    private fun addBackground() {
        val background = Image(Assets.Images.background_home())
        background.addToScreen()
        background.fitStage()
        background.centerParent()
    }

    private fun addButtons() {
        // A plain Actor draws nothing, so this 560 by 216 area only catches clicks over whatever
        // the background shows beneath it.
        val startBtn = Actor()
        startBtn.addToRoot()
        startBtn.setSize(560f, 216f)
        startBtn.bottomCenter(197f)

        startBtn.debug()
        startBtn.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                router.navigateToPlay()
            }
        })

    }

    private fun addDeviceId() {
        // The service is looked up at call time, so its provider must already be registered when
        // the view is built.
        val nativeService = DependencyContainer.context.getProvider(NativeService::class.java).invoke()
        // For a device named X with id 42 the label reads "X: 42. version 1.0.0".
        val label = Label(nativeService.deviceName + ": " + nativeService.deviceId + ". version 1.0.0", Assets.Styles.HIGHLIGHT_LABEL_STYLE())
        label.addToRoot()
        label.setAlignment(Align.center)
        label.bottomCenter(20f)
    }


}
