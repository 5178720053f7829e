/*
 * Routes the home screen: starting play switches the game to PlayScreen, and exit asks the libGDX
 * application to close.
 */
package com.gallatra.tx.screen.home

import com.badlogic.gdx.Gdx
import com.gallatra.tx.di.DependencyContainer
import com.gallatra.tx.di.ScreenNavigator
import com.gallatra.tx.screen.play.PlayScreen

/**
 * The default navigator comes from the dependency container at construction, so its provider must
 * be registered before a no-argument HomeRouter is made.
 */
class HomeRouter(private val navigator: ScreenNavigator = DependencyContainer.context.getProvider(ScreenNavigator::class.java).invoke()) : Home.RoutingLogic {
    override fun navigateToPlay() {
        navigator.game.setScreen(PlayScreen::class.java)
    }

    override fun exit() {
        Gdx.app.exit()
    }
}
