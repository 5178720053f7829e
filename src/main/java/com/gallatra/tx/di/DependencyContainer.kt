package com.gallatra.tx.di

import ktx.inject.Context
import ktx.inject.SingletonProvider

class DependencyContainer {
	companion object {
		/**
		 * Must be assigned before any binding or lookup, or access throws
		 * UninitializedPropertyAccessException.
		 */
		lateinit var context : Context

		private inline fun <reified T : Any> get(): T {
			return invoke()
		}

		private inline fun <reified T : Any>  bindSingleton(instance: T) {
			context.setProvider(T::class.java, SingletonProvider(instance))
		}

		/**
		 * Reified Type lets the class be resolved at runtime from the call site.
		 */
		private inline operator fun <reified Type : Any> invoke(): Type {
			return context.getProvider(Type::class.java)()
		}
	}
}
