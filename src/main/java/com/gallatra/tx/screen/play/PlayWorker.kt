/*
 * Bridges the data provider to the business logic. It registers itself as the provider's listener,
 * then relays model updates as onDataChange calls and connect and disconnect events as
 * onNetworkChange calls. Events that arrive while businessLogic is null are dropped.
 */
package com.gallatra.tx.screen.play

import com.gallatra.tx.cross.DataProvider
import com.gallatra.tx.cross.DataProviderFactory
import com.gallatra.tx.cross.RealDataChangeListener
import com.gallatra.tx.di.DependencyContainer
import com.gallatra.tx.model.RuleModel

class PlayWorker(private val dataProvider: DataProvider = DependencyContainer.context.getProvider(DataProviderFactory::class.java).invoke().create()) : Play.Worker, RealDataChangeListener {

    override var businessLogic: Play.BusinessLogic? = null

    override fun connect() {
        // The listener is registered before connecting, so callbacks raised during connect already
        // have a receiver.
        dataProvider.setListener(this)
        dataProvider.connect()
    }

    override fun disconnect() {
        dataProvider.disconnect()
    }

    override fun onDataChange(model: RuleModel) {
        businessLogic?.onDataChange(model)
    }

    override fun onConnected() {
        businessLogic?.onNetworkChange(true)
    }

    override fun onDisconnected() {
        businessLogic?.onNetworkChange(false)
    }
}
