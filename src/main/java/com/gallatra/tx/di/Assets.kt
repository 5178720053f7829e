/*
 * Owns one AssetManager whose Texture loader resolves files through the encrypted resolver with
 * the .ep suffix and whose atlas loader is the res/ one. load registers the key and queues the
 * atlas, sounds and music; update or finishLoading then loads them. The nested enums are what
 * screens call. Each looks up the Assets bound in DependencyContainer, so it works only after that
 * binding and after loading. Skeletons must be read by Spines.load before they are used, and fonts
 * are built on first use.
 */
package com.gallatra.tx.di

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.TextureLoader
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver
import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.esotericsoftware.spine.SkeletonData
import com.esotericsoftware.spine.SkeletonJson
import com.gallatra.tx.res.EncryptedInternalFileHandleResolver
import com.gallatra.tx.res.EncryptedTextureAtlasLoader
import com.ralretix.crypter.SecurityManager

private const val ATLAS = "images/game.atlas"
private const val ASSET_KEY = "gallatra.tx.res1"
private const val DEFAULT_FONT = "com/badlogic/gdx/utils/lsans-15.fnt"

/**
 * Looks the bound instance up on every call, so the accessors always use whichever Assets the
 * container holds at that moment.
 */
private fun current() = DependencyContainer.context.getProvider(Assets::class.java)()

/**
 * Loads the game's assets through one AssetManager; the texture page is stored encrypted and read
 * back through the res/ loaders with SecurityManager.
 */
class Assets {
    val manager = AssetManager().apply {
        setLoader(Texture::class.java, TextureLoader(EncryptedInternalFileHandleResolver(SecurityManager.INSTANCE, ".ep")))
        setLoader(TextureAtlas::class.java, EncryptedTextureAtlasLoader(InternalFileHandleResolver()))
    }
    private val glyphs by lazy { BitmapFont() }
    private val fonts = mutableMapOf<Fonts, BitmapFont>()
    private val skeletons = mutableMapOf<Spines, SkeletonData>()

    /**
     * Queues every asset the screens use; update or finishLoading then loads them.
     */
    fun load() {
        // Registered before anything is queued, so the key is in place when the manager later
        // reads the encrypted page.
        SecurityManager.INSTANCE.register(ASSET_KEY)
        manager.load(ATLAS, TextureAtlas::class.java)
        Sounds.values().forEach { manager.load(it.path, Sound::class.java) }
        Musics.values().forEach { manager.load(it.path, Music::class.java) }
    }

    /**
     * True once everything queued is loaded.
     */
    fun update() = manager.update()

    fun finishLoading() = manager.finishLoading()

    enum class Images {
        background_home, background_game, xiu, tai, chip,
        bao111, bao222, bao333, bao444, bao555, bao666,
        n4, n5, n6, n7, n8, n9, n10, n11, n12, n13, n14, n15, n16, n17,
        chan, le, r1, r2, r3, r4, r5, r6, disk_top, dot,
        dice1, dice2, dice3, dice4, dice5, dice6;

        // The region is found by the constant's name, so each constant must match a region name in
        // the atlas.
        operator fun invoke(): TextureRegion = current().manager.get(ATLAS, TextureAtlas::class.java).findRegion(name)
    }

    enum class Sounds {
        shake, click, tai, xiu;

        /**
         * Loading and lookup both use this path, so each wav file must carry the constant's name.
         */
        val path get() = "sounds/$name.wav"

        /**
         * Plays only while sounds are enabled.
         */
        fun play() {
            if (enabled) current().manager.get(path, Sound::class.java).play()
        }

        companion object {
            var enabled = true
        }
    }

    enum class Musics {
        mua_xuan_oi;

        val path get() = "music/$name.wav"
        private val music get() = current().manager.get(path, Music::class.java)

        /**
         * Looping is set again on every play. In libGDX, play after pause resumes from the paused
         * position, while stop rewinds.
         */
        fun play() = music.apply { isLooping = true }.play()
        fun pause() = music.pause()
        fun stop() = music.stop()
    }

    enum class Spines {
        win;

        /**
         * Reads the skeleton, whose attachments come from the game atlas.
         */
        fun load() {
            // finishLoadingAsset blocks only until the atlas is loaded, so a skeleton can be read
            // while the rest of the queue is still loading.
            val atlas = current().manager.finishLoadingAsset<TextureAtlas>(ATLAS)
            current().skeletons[this] = SkeletonJson(atlas).readSkeletonData(Gdx.files.internal("spines/$name.json"))
        }

        /**
         * getValue throws for a skeleton that load never read.
         */
        operator fun invoke(): SkeletonData = current().skeletons.getValue(this)
    }

    /**
     * libGDX's built-in font stands in for the game's fonts, scaled to their sizes.
     */
    enum class Fonts(private val scale: Float) {
        font(2f), thangvu_50(50f / 15f);

        /**
         * Built once per constant and cached in fonts. withScale(1f) keeps the constant's own
         * scale; for example, thangvu_50 gets 50 / 15 ≈ 3.33.
         */
        operator fun invoke(): BitmapFont = current().fonts.getOrPut(this) { withScale(1f) }

        /**
         * A font of its own, sharing the glyph page, that a style may change.
         */
        fun withScale(scale: Float): BitmapFont {
            // The font file is read anew on each call, so the data and its scale belong to this
            // font alone; only the glyph region of the default font is shared.
            val data = BitmapFont.BitmapFontData(Gdx.files.classpath(DEFAULT_FONT), false)
            return BitmapFont(data, current().glyphs.region, true).apply {
                // The two factors multiply; for example, font.withScale(0.5f) gives 2 × 0.5 = 1.
                data.setScale(this@Fonts.scale * scale)
            }
        }
    }

    enum class Colors(private val color: Color) {
        TEXT(Color.WHITE), HIGHLIGHT_TEXT(Color.YELLOW);

        operator fun invoke(): Color = color
    }

    enum class Styles(private val style: () -> Label.LabelStyle) {
        HIGHLIGHT_LABEL_STYLE(HighlightLabelStyle), MONEY_LABEL_STYLE(MoneyLabelStyle), WELCOME_LABEL_STYLE(WelcomeLabelStyle);

        operator fun invoke() = style()
    }
}
