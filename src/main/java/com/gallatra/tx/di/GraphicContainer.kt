/*
 * Pairs the viewport and the batch the screens draw with into one bindable value.
 */
package com.gallatra.tx.di

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.utils.viewport.Viewport

data class GraphicContainer(
		val viewport: Viewport,
		val batch: Batch
		)
