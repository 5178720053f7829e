/*
 * Handles navigation away from the play screen: going back switches the game to HomeScreen through
 * the navigator supplied by the dependency container.
 */
package com.gallatra.tx.screen.play

import com.gallatra.tx.di.DependencyContainer
import com.gallatra.tx.di.ScreenNavigator
import com.gallatra.tx.screen.home.HomeScreen

class PlayRouter(private val navigator: ScreenNavigator = DependencyContainer.context.getProvider(ScreenNavigator::class.java).invoke()) : Play.RoutingLogic {

    override fun back() {
        navigator.game.setScreen<HomeScreen>()
    }
}
