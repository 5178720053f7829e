package com.gallatra.tx

import com.gallatra.tx.cross.DataProviderFactory
import com.gallatra.tx.cross.NativeService
import com.gallatra.tx.cross.NetworkManager
import com.gallatra.tx.di.DependencyContainer
import com.gallatra.tx.di.GraphicContainer
import com.gallatra.tx.screen.home.HomeScreen
import com.gallatra.tx.screen.play.PlayScreen
import ktx.app.KtxGame
import ktx.app.KtxScreen

/**
 * The game: binds the container with the platform's services, then shows Home.
 */
class TxGame(
    private val nativeService: NativeService,
    private val networkManager: NetworkManager,
    private val dataProviderFactory: DataProviderFactory
) : KtxGame<KtxScreen>() {

    override fun create() {
        DependencyContainer.bindAll(this, nativeService, networkManager, dataProviderFactory)
        addScreen(HomeScreen())
        addScreen(PlayScreen())
        setScreen<HomeScreen>()
    }

    /**
     * The screens share one viewport, so it is updated here rather than in each screen.
     */
    override fun resize(width: Int, height: Int) {
        DependencyContainer.context.getProvider(GraphicContainer::class.java)().viewport.update(width, height, true)
        super.resize(width, height)
    }
}
