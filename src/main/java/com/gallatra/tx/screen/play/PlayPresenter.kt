/*
 * Forwards each presentation call unchanged to the attached view. The one exception is the
 * foreseen indicator, whose point total is reduced to a big/small flag with isBig. While no view
 * is attached, every call is silently dropped.
 */
package com.gallatra.tx.screen.play

import com.gallatra.tx.model.ResultSet
import com.gallatra.tx.rule.isBig

class PlayPresenter : Play.PresentingLogic {
    /**
     * Null until assigned, so calls made before then have no visible effect.
     */
    override var view: Play.View? = null

    override fun presentNewResult(result: ResultSet) {
        view?.setResult(result)
    }

    override fun setRuleMainSecretKeyEnabled(enabled: Boolean) {
        view?.setRuleMainSecretKeyEnabled(enabled)
    }

    override fun setWelcomeText(text: String) {
        view?.setWelcomeText(text)
    }

    override fun setRuleMainIndicatorVisible(position: Int, visible: Boolean) {
        view?.setRuleMainIndicatorVisible(position, visible)
    }

    override fun setRule1IndicatorVisible(visible: Boolean) {
        view?.setRule1IndicatorVisible(visible)
    }

    override fun setRule2IndicatorVisible(visible: Boolean) {
        view?.setRule2IndicatorVisible(visible)
    }

    override fun setRule3IndicatorVisible(visible: Boolean) {
        view?.setRule3IndicatorVisible(visible)
    }

    override fun setRule4IndicatorVisible(visible: Boolean) {
        view?.setRule4IndicatorVisible(visible)
    }

    override fun setRuleOfflineIndicatorVisible(visible: Boolean) {
        view?.setRuleOfflineIndicatorVisible(visible)
    }

    override fun setRuleForeseenIndicator(id: Int, totalPoint: Int) {
        // Only the isBig verdict on the total reaches the view, not the number itself.
        view?.setRuleForeseenIndicator(id, totalPoint.isBig())
    }

    override fun resetRuleIndicators() {
        view?.resetIndicators()
    }

}
