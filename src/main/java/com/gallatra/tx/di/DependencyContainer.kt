/*
 * Builds one shared ktx.inject Context and keeps it in the companion's context field. bindAll
 * replaces that context, then registers one singleton each for the assets, the graphics pair, the
 * screen navigator, the preferences helper and the three platform services. Instances are found by
 * the class given at registration, so code that reads the context must run after bindAll.
 */
package com.gallatra.tx.di

import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.utils.viewport.ExtendViewport
import com.gallatra.tx.cross.DataProviderFactory
import com.gallatra.tx.cross.NativeService
import com.gallatra.tx.cross.NetworkManager
import com.gallatra.tx.utils.PreferencesHelper
import ktx.app.KtxGame
import ktx.app.KtxScreen
import ktx.inject.Context
import ktx.inject.SingletonProvider

class DependencyContainer {
	companion object {
		/**
		 * Reading this before bindAll has run throws UninitializedPropertyAccessException, because
		 * it is lateinit.
		 */
		lateinit var context : Context

		/**
		 * Fills a new context with everything the screens look up, the platform's services
		 * included; call it once the application has started.
		 */
		fun bindAll(game: KtxGame<KtxScreen>, nativeService: NativeService, networkManager: NetworkManager,
					dataProviderFactory: DataProviderFactory) {
			// A fresh Context on each call drops every provider bound by an earlier call.
			context = Context()
			bindSingleton(Assets())
			// The viewport keeps a world of at least 1920 by 1080 units and extends along one axis
			// to match the screen's shape.
			bindSingleton(GraphicContainer(ExtendViewport(1920f, 1080f), SpriteBatch()))
			bindSingleton(ScreenNavigator(game))
			bindSingleton(PreferencesHelper())
			bindSingleton(nativeService)
			bindSingleton(networkManager)
			bindSingleton(dataProviderFactory)
		}

		/**
		 * Delegates to invoke, so the lookup uses the same class key as bindSingleton.
		 */
		private inline fun <reified T : Any> get(): T {
			return invoke()
		}

		private inline fun <reified T : Any>  bindSingleton(instance: T) {
			// The key is the reified static type, so nativeService is stored under NativeService,
			// not under the class of the object passed in.
			context.setProvider(T::class.java, SingletonProvider(instance))
		}

		private inline operator fun <reified Type : Any> invoke(): Type {
			return context.getProvider(Type::class.java)()
		}
	}
}
