/*
 * Defines the contracts for the play screen's cycle. User actions, network changes and data
 * changes reach the business logic, which drives a presenter, and the presenter updates the view's
 * welcome text, results and rule indicators. A worker connects and disconnects for the business
 * logic it holds, and the data store keeps the current rule model and rule used for prediction.
 */
package com.gallatra.tx.screen.play

import com.gallatra.tx.model.ResultSet
import com.gallatra.tx.model.RuleModel
import com.gallatra.tx.rule.Rule

interface Play {
    interface View {
        fun setWelcomeText(text: String)
        fun setResult(result: ResultSet)
        fun setRuleMainIndicatorVisible(position: Int, visible: Boolean)
        fun resetIndicators()
        fun setRuleOfflineIndicatorVisible(visible: Boolean)
        fun setRule1IndicatorVisible(visible: Boolean)
        fun setRule2IndicatorVisible(visible: Boolean)
        fun setRule3IndicatorVisible(visible: Boolean)
        fun setRule4IndicatorVisible(visible: Boolean)
        fun setRuleForeseenIndicator(id: Int, isBig: Boolean)
        fun setRuleMainSecretKeyEnabled(enabled: Boolean)
    }

    interface RoutingLogic {
        fun back()
    }

    interface DataStore {
        /**
         * current rule model to be used by rule calculation
         */
        var model: RuleModel?

        /**
         * current rule to predict next values
         */
        var rule: Rule?
    }

    interface Worker {
        /**
         * Nullable, so a worker can exist before its business logic is attached.
         */
        var businessLogic: BusinessLogic?
        fun connect()
        fun disconnect()
    }

    interface PresentingLogic {
        /**
         * Nullable, so a presenter may run with no view attached.
         */
        var view: View?
        fun setWelcomeText(text: String)
        fun resetRuleIndicators()
        fun setRuleOfflineIndicatorVisible(visible: Boolean)
        fun setRule1IndicatorVisible(visible: Boolean)
        fun setRule2IndicatorVisible(visible: Boolean)
        fun setRule3IndicatorVisible(visible: Boolean)
        fun setRule4IndicatorVisible(visible: Boolean)
        fun setRuleMainSecretKeyEnabled(enabled: Boolean)
        fun setRuleMainIndicatorVisible(position: Int, visible: Boolean)
        /**
         * The presenter takes a total point count, while the view's matching method takes only a
         * big flag, so the presenter turns one into the other.
         */
        fun setRuleForeseenIndicator(id: Int, totalPoint: Int)
        fun presentNewResult(result: ResultSet)
    }

    interface BusinessLogic {
        var presenter: PresentingLogic
        fun requestNextResult()
        fun nextBig()
        fun nextSmall()
        fun switchRuleOffline(on: Boolean)
        fun connect()
        fun disconnect()
        fun onDataChange(model: RuleModel)
        fun onNetworkChange(connected: Boolean)
        fun initData()
        fun setDeviceId(deviceId: String)
    }
}
