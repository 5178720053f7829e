/*
 * Declares the home screen's view marker and its two navigation actions.
 */
package com.gallatra.tx.screen.home

interface Home {
    interface View

    interface RoutingLogic {
        fun navigateToPlay()
        fun exit()
    }
}
