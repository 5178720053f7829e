/*
 * Wraps the game so that screens can leave the application through one call.
 */
package com.gallatra.tx.di

import com.badlogic.gdx.Gdx
import ktx.app.KtxGame
import ktx.app.KtxScreen

class ScreenNavigator(val game: KtxGame<KtxScreen>) {
	private inline fun <reified SomeScreen : KtxScreen>
			navigateTo() = game.setScreen<SomeScreen>()

	fun exit() {
		// The shown screen gets hide before Gdx.app.exit asks the application to close.
		game.shownScreen.hide()
		Gdx.app.exit()
	}
}
