/*
 * Drives the desktop game end to end in a real window, with a local RuleDatabase as the rule
 * source and a temporary folder for preferences. The game runs on its own thread. The tests reach
 * it through onRender, so actors are read and tapped on the render thread, and waitFor polls until
 * the screen has caught up. All tests share one game and run in Order, and each starts from the
 * state the previous one left: Home, Play, betting, opening and closing the lid, a rule change,
 * then exit.
 */
package com.gallatra.tx

import com.badlogic.gdx.Files
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Json
import com.gallatra.tx.desktop.DesktopDataProviderFactory
import com.gallatra.tx.desktop.DesktopNativeService
import com.gallatra.tx.desktop.DesktopNetworkManager
import com.gallatra.tx.di.Assets
import com.gallatra.tx.di.DependencyContainer
import com.gallatra.tx.model.Rule1
import com.gallatra.tx.model.RuleForce
import com.gallatra.tx.model.RuleMain
import com.gallatra.tx.model.RuleModel
import com.gallatra.tx.model.RuleRange
import com.gallatra.tx.screen.home.HomeScreen
import com.gallatra.tx.screen.play.PlayScreen
import com.gallatra.tx.utils.PreferencesHelper
import com.gallatra.tx.utils.SpineActor
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder
import java.nio.file.Files as NioFiles

/** The desktop game in a real window, played through its stage's input. */
@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class GameScreensTest {
    companion object {
        /**
         * Tests change db.model while the game runs; the provider picks up the change at its next
         * poll.
         */
        private val db = RuleDatabase()
        private val native = DesktopNativeService()
        private val prefs = NioFiles.createTempDirectory("prefs").toFile()
        private lateinit var game: TxGame
        private lateinit var app: Thread

        @BeforeAll
        @JvmStatic
        fun start() {
            // The first model forces 17, so the first opened lid is known in advance: openTheLid
            // expects the faces 5, 6, 6.
            db.model = Json().toJson(RuleModel(welcome = "force", ruleForce = RuleForce(true, 17, 9)))
            // Set before the game is built, because ruleDatabaseUrl reads this property when the
            // default arguments of the network manager and the data provider are evaluated.
            System.setProperty("tx.rules", db.url)
            game = TxGame(native, DesktopNetworkManager(), DesktopDataProviderFactory())
            val config = Lwjgl3ApplicationConfiguration().apply {
                setWindowedMode(960, 540)
                setPreferencesConfig(prefs.path, Files.FileType.Absolute)
            }
            // Lwjgl3Application blocks until the window closes, so it gets its own thread, which
            // backAndExit joins.
            app = Thread { Lwjgl3Application(game, config) }.apply { start() }
            // Gdx.app is set once the application starts; only then can onRender post to it.
            while (Gdx.app == null) Thread.sleep(50)
        }

        @AfterAll
        @JvmStatic
        fun stop() {
            db.close()
            prefs.deleteRecursively()
        }
    }

    private fun stage() = Gdx.input.inputProcessor as Stage
    /**
     * The last child of the stage root is taken as the group that holds the shown screen's actors.
     */
    private fun root() = stage().root.children.last() as Group
    /**
     * Matches the exact class, so all<Actor>() finds only actors whose class is plain Actor, not
     * subclasses.
     */
    private inline fun <reified T : Actor> all() = root().children.filter { it.javaClass == T::class.java }.map { it as T }
    private fun labels() = all<Label>().map { it.text.toString() }
    private fun named(name: String) = root().findActor<PlayScreen.ResultActor>(name)
    /**
     * Reads the declared field on by reflection, so this check depends on that field's name.
     */
    private fun lit(name: String) = PlayScreen.ResultActor::class.java.getDeclaredField("on")
        .apply { isAccessible = true }.getBoolean(named(name))
    private fun money() = labels().single { it.startsWith("$") }
    private fun chips() = all<PlayScreen.ChipActor>()
    private fun lid() = all<PlayScreen.LidActor>().single()
    private fun dice() = all<Image>().filter { it.width == 130f }
    private fun music() = DependencyContainer.context.getProvider(Assets::class.java)().manager.get("music/mua_xuan_oi.wav", Music::class.java)

    /**
     * Stage.touchDown takes screen coordinates, so the actor's centre is converted from actor to
     * stage to screen coordinates. All repeats run in one render call.
     */
    private fun tap(actor: Actor, times: Int = 1) = onRender {
        val point = stage().stageToScreenCoordinates(actor.localToStageCoordinates(Vector2(actor.width / 2, actor.height / 2)))
        repeat(times) {
            stage().touchDown(point.x.toInt(), point.y.toInt(), 0, Input.Buttons.LEFT)
            stage().touchUp(point.x.toInt(), point.y.toInt(), 0, Input.Buttons.LEFT)
        }
    }

    @Test
    @Order(1)
    fun startTheGame() {
        waitFor("Home") { game.shownScreen is HomeScreen && all<Label>().isNotEmpty() }
        onRender {
            val background = stage().root.children.first() as Image
            assertEquals(stage().width, background.width)
            assertTrue(all<Actor>().single().debug)
            assertEquals(listOf("${native.deviceName}: ${native.deviceId}. version 1.0.0"), labels())
        }
    }

    @Test
    @Order(2)
    fun homeToPlay() {
        tap(onRender { all<Actor>().single() })
        waitFor("Play") { game.shownScreen is PlayScreen && all<Label>().size > 2 }
        onRender {
            assertTrue(labels().containsAll(listOf("$100", "${native.deviceName}: ${native.deviceId_2}", "version 1.0.0")))
            assertEquals(30, all<PlayScreen.ResultActor>().size)
        }
    }

    @Test
    @Order(3)
    fun musicResumesWithSoundEnabled() {
        val music = onRender { music() }
        waitFor("the music") { music.isPlaying }
        onRender { game.pause() }
        assertFalse(onRender { music.isPlaying })
        onRender { game.resume() }
        assertTrue(onRender { music.isPlaying })
    }

    @Test
    @Order(3)
    fun bet() {
        tap(onRender { named("xiu") })
        // One tap on xiu stakes one chip of 5: xiu's chip shows 5, tai's chip shows 0, and the
        // balance falls from $100 to $95.
        onRender { assertEquals(listOf(5, 0), chips().map { it.value }) }
        assertTrue(onRender { chips()[0].isVisible && money() == "$95" })
        // Twenty taps of 5 would make 100, more than the $95 left. The expected 95 on tai with $0
        // left shows that a stake is capped at the balance.
        tap(onRender { named("tai") }, 20)
        onRender { assertEquals(listOf(5, 95, 0), chips().map { it.value } + listOf(money().drop(1).toInt())) }
    }

    @Test
    @Order(4)
    fun openTheLid() {
        // Waiting for the welcome text force makes sure the forced model has reached the game
        // before the lid opens.
        waitFor("the rule model") { "force" in labels() }
        tap(onRender { lid() })
        onRender {
            assertFalse(lid().isVisible)
            assertTrue(dice().size == 3 && dice().all { it.isVisible })
            // The forced 17 lights n17, tai as big and le as odd, while r5 and r6 match the faces
            // 5, 6, 6.
            assertEquals(listOf(true, true, true, true, true), listOf("n17", "tai", "le", "r5", "r6").map { lit(it) })
            assertEquals(listOf(false, false, false), listOf("xiu", "chan", "n16").map { lit(it) })
            val effect = all<SpineActor>().single()
            assertTrue(effect.isVisible)
            assertEquals(named("tai").getX(Align.center), effect.getX(Align.center))
            // The $95 on tai comes back doubled, 95 + 95 = 190, and the $5 on xiu is lost.
            assertEquals("$190", money())
        }
        // With the lid open, another tap on xiu changes nothing: the balance stays $190 and xiu's
        // chip keeps its 5.
        tap(onRender { named("xiu") })
        onRender { assertEquals("$190" to 5, money() to chips()[0].value) }
    }

    @Test
    @Order(5)
    fun closeTheLid() {
        // Tapping the 420-wide actor covers the dice again: the lid shakes, and chips, lit results
        // and the win effect are cleared.
        tap(onRender { all<Actor>().single { it.width == 420f } })
        onRender {
            assertTrue(lid().isVisible && lid().shaking)
            assertTrue(dice().none { it.isVisible })
            assertTrue(chips().all { it.value == 0 && !it.isVisible })
            assertFalse(lit("tai") || all<SpineActor>().single().isVisible)
        }
    }

    @Test
    @Order(6)
    fun secretKeyAndForceHotkeys() {
        // The new model turns on rule1 and the main rule at position 1 with save set; the game
        // picks it up at its next poll.
        db.model = Json().toJson(RuleModel(welcome = "main", rule1 = Rule1(true), ruleRange = RuleRange(false),
            ruleMain = RuleMain(save = true, enabled = true, position = 1)))
        waitFor("the main rule") { "main" in labels() && !lid().shaking }
        val (on, off) = onRender {
            val dots = root().children.filterIsInstance<PlayScreen.RuleIndicator>()
            // Picks the two indicator dots centred at x 912 and x 1005 on the row at y 1002; on
            // and off are named by the states asserted next.
            listOf(912f, 1005f).map { x -> dots.single { it.getX(Align.center) == x && it.getY(Align.center) == 1002f } }
        }
        assertTrue(onRender { !on.isVisible && off.isVisible })
        // Two taps on the secret key for position 1 swap the two dots.
        tap(onRender { root().children.filterIsInstance<PlayScreen.SecretKey>().single { it.position == 1 } }, 2)
        assertTrue(onRender { on.isVisible && !off.isVisible })

        // The two 108-wide actors, sorted left to right, act as hotkeys. Small opens the lid at
        // once on xiu. The first tap on big brings the lid back, and the second opens it on tai.
        val (small, big) = onRender { all<Actor>().filter { it.width == 108f }.sortedBy { it.x } }
        tap(small)
        onRender { assertTrue(lit("xiu") && !lit("tai") && !lid().isVisible) }
        tap(big)
        waitFor("the lid") { lid().isVisible && !lid().shaking }
        tap(big)
        onRender { assertTrue(lit("tai") && !lit("xiu")) }
    }

    @Test
    @Order(7)
    fun noMusicWithSoundDisabled() {
        val music = onRender {
            DependencyContainer.context.getProvider(PreferencesHelper::class.java)().setSoundEnabled(false)
            // The screen is replaced so that a fresh PlayScreen reads the sound setting, which is
            // now off.
            game.removeScreen<PlayScreen>()
            game.addScreen(PlayScreen())
            game.setScreen<PlayScreen>()
            music()
        }
        waitFor("Play") { all<Label>().size > 2 }
        assertFalse(onRender { music.isPlaying })
        onRender { game.pause(); game.resume() }
        assertFalse(onRender { music.isPlaying })
    }

    @Test
    @Order(8)
    fun backAndExit() {
        // ESCAPE on Play goes back to Home; ESCAPE on Home ends the application, whose thread must
        // then finish within ten seconds.
        onRender { stage().keyDown(Input.Keys.ESCAPE) }
        waitFor("Home") { game.shownScreen is HomeScreen }
        onRender { stage().keyDown(Input.Keys.ESCAPE) }
        app.join(10_000)
        assertFalse(app.isAlive)
    }
}
