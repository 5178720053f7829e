package com.gallatra.tx.desktop

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import com.gallatra.tx.TxGame

/**
 * Starts the game in a desktop window; run it with the assets folder as working directory.
 */
object DesktopLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        val config = Lwjgl3ApplicationConfiguration().apply {
            setTitle("Tai Xiu")
            setWindowedMode(960, 540)
        }
        Lwjgl3Application(TxGame(DesktopNativeService(), DesktopNetworkManager(), DesktopDataProviderFactory()), config)
    }
}
