/*
 * Exercises PlayInteractor end to end against a RuleDatabase that serves a JSON model, a
 * RecordingView that keeps what the presenter shows, and a per-test preferences store. Tests build
 * the interactor through interactor() and then change db.model or feed models and network changes
 * straight in. They read the view, the store and prefs back inside onRender. Background effects
 * are awaited with waitFor, or with a fixed sleep where the point is that nothing changes. Tests
 * that connect end with disconnect.
 */
package com.gallatra.tx.screen.play

import com.badlogic.gdx.utils.Json
import com.gallatra.tx.Headless
import com.gallatra.tx.RecordingView
import com.gallatra.tx.RuleDatabase
import com.gallatra.tx.cross.DataProviderFactory
import com.gallatra.tx.cross.NetworkManager
import com.gallatra.tx.desktop.DesktopDataProviderFactory
import com.gallatra.tx.desktop.DesktopNetworkManager
import com.gallatra.tx.di.DependencyContainer
import com.gallatra.tx.model.Rule1
import com.gallatra.tx.model.Rule2
import com.gallatra.tx.model.RuleForce
import com.gallatra.tx.model.RuleForeseen
import com.gallatra.tx.model.RuleMain
import com.gallatra.tx.model.RuleModel
import com.gallatra.tx.model.RuleOffline
import com.gallatra.tx.model.RuleOfflineChild
import com.gallatra.tx.model.RuleRange
import com.gallatra.tx.onRender
import com.gallatra.tx.rule.BIG_RANGE
import com.gallatra.tx.rule.RuleManager
import com.gallatra.tx.rule.RuleOfflineSelector
import com.gallatra.tx.rule.SMALL_RANGE
import com.gallatra.tx.rule.isBig
import com.gallatra.tx.utils.PreferencesHelper
import com.gallatra.tx.waitFor
import ktx.inject.Context
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import java.util.Properties

class PlayInteractorTest {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the headless app
     * is up before prefs below calls onRender.
     */
    init {
        Headless.start()
    }

    private val db = RuleDatabase()
    /**
     * JUnit Jupiter makes a new instance per test method, and the nanoTime suffix gives each one
     * its own preferences, so stored models don't carry over between tests.
     */
    private val prefsId = "test${System.nanoTime()}"
    private val prefs = onRender { PreferencesHelper(prefsId) }
    private val store = PlayDataStore(prefs)
    private val view = RecordingView()
    /**
     * One enabled offline rule with a single child, shared by several tests.
     */
    private val offline = RuleOffline(true, arrayListOf(RuleOfflineChild(1, 0)))

    @AfterEach
    fun close() = db.close()

    /**
     * db.model holds a JSON string, so models are serialized with libGDX Json before being served.
     */
    private fun json(model: RuleModel) = Json().toJson(model)

    /** Joined as PlayScreen joins them, the desktop provider and network check reading [url]. */
    private fun interactor(url: String = db.url, dataStore: PlayDataStore = store): PlayInteractor = onRender {
        // The property is process-wide, so the most recently built interactor decides the url for
        // everything read afterwards.
        System.setProperty("tx.rules", url)
        // A fresh context on each call keeps singletons from one test's interactor out of the
        // next.
        DependencyContainer.context = Context().apply {
            bindSingleton(prefs)
            bindSingleton<NetworkManager>(DesktopNetworkManager())
            bindSingleton<DataProviderFactory>(DesktopDataProviderFactory())
        }
        PlayInteractor(PlayPresenter(), dataStore, PlayWorker()).apply {
            presenter.view = view
            // This id must match the served model's deviceId; rulesFromTheRuleDatabase serves
            // "999999" first to check that a foreign model is ignored.
            setDeviceId("123456")
        }
    }

    @Test
    fun rulesFromTheRuleDatabase() {
        db.model = json(RuleModel(deviceId = "999999", welcome = "not mine"))
        val interactor = interactor()
        onRender { interactor.initData() }
        // A fixed sleep is used because a rejected model changes nothing that waitFor could watch
        // for.
        Thread.sleep(1500)
        assertEquals("", onRender { view.welcome })
        assertNull(store.model)

        // The model is replaced while the interactor runs, with no second initData, so the change
        // must be picked up in the background.
        db.model = json(RuleModel(deviceId = "123456", welcome = "hello", rule2 = Rule2(enabled = true),
            ruleForce = RuleForce(true, 17, 3)))
        waitFor("the model") { view.welcome == "hello" }
        onRender {
            // With rule2 as the only enabled rule, only the third of the five flags is set.
            assertArrayEquals(booleanArrayOf(false, false, true, false, false), view.rules)
            assertEquals("hello", prefs.getRuleModel()?.welcome)
            // RuleForce(true, 17, 3) makes the next result total exactly 17.
            interactor.requestNextResult()
            assertEquals(17, view.shown!!.total())
            interactor.disconnect()
        }
    }

    @Test
    fun offlineThroughTheProvider() {
        val model = RuleModel(welcome = "on", rule1 = Rule1(enabled = true), ruleOffline = offline,
            ruleMain = RuleMain(save = true, enabled = true, position = 2))
        db.model = json(model)
        val interactor = interactor()
        onRender { interactor.initData() }
        waitFor("the model") { view.welcome == "on" }

        // Serving no model makes the provider fail, which must switch the store to the offline
        // selector.
        db.model = null
        waitFor("offline") { view.offline }
        onRender {
            assertTrue(store.rule is RuleOfflineSelector)
            // With ruleMain save = true, the main view stays visible offline, at position 2 as
            // served.
            assertTrue(view.secretKey && view.mainVisible)
            assertEquals(2, view.mainPosition)
        }
        db.model = json(model)
        // Serving the model again must bring back the online RuleManager.
        waitFor("online again") { !view.offline && store.rule is RuleManager }
        onRender { interactor.disconnect() }
    }

    @Test
    fun offlineThroughTheNetworkCheck() {
        // Port 1 on loopback does not answer, so the network check fails and the interactor goes
        // offline.
        val interactor = interactor(url = "http://127.0.0.1:1/model.json")
        onRender {
            interactor.onDataChange(RuleModel(ruleOffline = offline))
            // a second connect keeps the check running
            interactor.connect()
            interactor.connect()
        }
        waitFor("the first network check") { view.offline }
        onRender { interactor.disconnect() }
    }

    @Test
    fun offlineSwitchFollowsSaveAndTheOfflineFlag() {
        val interactor = interactor()
        onRender {
            // With save = false, going offline hides the main view.
            interactor.onDataChange(RuleModel(ruleOffline = offline, ruleMain = RuleMain(save = false, enabled = true)))
            interactor.onNetworkChange(false)
            assertFalse(view.mainVisible)
            assertTrue(view.offline)
            // offline, a pending request bypasses the selector
            repeat(10) {
                // Each nextBig sets a pending request, and the next result must fall in BIG_RANGE
                // even though the offline selector is active.
                interactor.nextBig()
                interactor.requestNextResult()
                assertTrue(view.shown!!.total() in BIG_RANGE)
            }

            interactor.onNetworkChange(true)
            // Back online, the offline rule is turned off, so losing the network again keeps the
            // RuleManager and does not show offline.
            interactor.onDataChange(RuleModel(ruleOffline = RuleOffline(false, offline.rules)))
            interactor.onNetworkChange(false)
            assertFalse(view.offline)
            assertTrue(store.rule is RuleManager)
        }
    }

    @Test
    fun rangeDisabledServesOnlyAPendingRequest() {
        val interactor = interactor()
        onRender {
            // With the range rule disabled, the forced total 17 applies unless a pending small or
            // big request is waiting.
            interactor.onDataChange(RuleModel(ruleForce = RuleForce(true, 17, 99), ruleRange = RuleRange(false)))
            interactor.requestNextResult()
            assertEquals(17, view.shown!!.total())
            interactor.nextSmall()
            interactor.requestNextResult()
            assertTrue(view.shown!!.total() in SMALL_RANGE)
            // the request leaves the parsed rule in place
            repeat(2) {
                interactor.requestNextResult()
                assertEquals(17, view.shown!!.total())
            }

            // Once the range rule is enabled with "3-10", a pending small request no longer
            // overrides the forced 17.
            interactor.onDataChange(RuleModel(ruleForce = RuleForce(true, 17, 99), ruleRange = RuleRange(true, "3-10")))
            interactor.nextSmall()
            interactor.requestNextResult()
            assertEquals(17, view.shown!!.total())
        }
    }

    @Test
    fun foreseen() {
        val interactor = interactor()
        onRender {
            interactor.onDataChange(RuleModel(ruleRange = RuleRange(false), rule1 = Rule1(enabled = true),
                ruleForeseen = RuleForeseen(true, 3)))
            repeat(20) {
                // The foreseen map, keyed by the RuleForeseen count 3, tells before each request
                // whether the coming total is big, and this is checked over 20 rounds.
                val big = view.foreseen.getValue(3)
                interactor.requestNextResult()
                assertEquals(big, view.shown!!.total().isBig())
            }
        }
    }

    @Test
    fun persistence() {
        val id = "persist${System.nanoTime()}"
        val helper = onRender { PreferencesHelper(id).apply { setRuleModel(RuleModel(welcome = "kept")) } }
        val stored = Properties().apply {
            // The helper's store is read back from disk as XML Properties under the user's home
            // and Headless.prefsDir, which proves setRuleModel wrote it.
            File(System.getProperty("user.home"), Headless.prefsDir + id).inputStream().use { loadFromXML(it) }
        }
        assertEquals(helper.getInstallId(), stored.getProperty("install"))
        assertTrue(stored.getProperty("play_model").contains("kept"))

        // the stored model applies at the first network check, with no provider answering
        db.model = "{}"
        // The provider url is unreachable, while the store wraps the helper that holds "kept".
        val interactor = interactor(url = "http://127.0.0.1:1/model.json", dataStore = PlayDataStore(helper))
        onRender {
            // This network manager checks db.url and succeeds, so the stored model is applied at
            // that first check.
            interactor.networkManager = DesktopNetworkManager(db.url)
            interactor.connect()
        }
        waitFor("the stored model") { view.welcome == "kept" }
        onRender { interactor.disconnect() }
    }

    @Test
    fun storedModelMissingOrBrokenReadsAsNull() {
        onRender {
            assertNull(prefs.getRuleModel())
            // A raw unparseable value under play_model must read back as null, not throw.
            com.badlogic.gdx.Gdx.app.getPreferences(prefsId).putString("play_model", "{not json")
            assertNull(prefs.getRuleModel())
        }
    }
}
