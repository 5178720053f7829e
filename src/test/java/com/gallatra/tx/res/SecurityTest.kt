/*
 * Checks the encrypted asset path and the SecurityManager calls. encryptedTextures loads the real
 * Assets headless and checks that the atlas page arrives through an EncryptedFileHandleWrapper for
 * images/game.ep. securityManagerCalls encrypts a temporary folder and then decrypts files, byte
 * arrays and strings back. Both tests use the single SecurityManager.INSTANCE, and each registers
 * a key before use, so neither depends on the key the other left behind.
 */
package com.gallatra.tx.res

import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.glutils.FileTextureData
import com.gallatra.tx.Headless
import com.gallatra.tx.di.Assets
import com.gallatra.tx.di.DependencyContainer
import com.gallatra.tx.onRender
import com.ralretix.crypter.SecurityManager
import ktx.inject.Context
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.mindrot.jbcrypt.BCrypt
import java.io.File

class SecurityTest {
    private val security = SecurityManager.INSTANCE

    init {
        // onRender needs Gdx.app, so headless libGDX is started before any test body runs.
        Headless.start()
    }

    @Test
    fun encryptedTextures() {
        val assets = onRender {
            // A context holding only Assets is enough, since the Images accessors look Assets up
            // through DependencyContainer.
            DependencyContainer.context = Context().apply { bindSingleton(Assets()) }
            DependencyContainer.context.getProvider(Assets::class.java)().apply {
                load()
                finishLoading()
            }
        }
        val atlas = assets.manager.get("images/game.atlas", TextureAtlas::class.java)
        val page = atlas.textures.single().textureData as FileTextureData
        assertTrue(page.fileHandle is EncryptedFileHandleWrapper)
        // As the resolve of images/game.png below shows, the resolver maps the page name onto the
        // .ep file.
        assertTrue(page.fileHandle.path().endsWith("images/game.ep"))
        assertEquals(1920 to 1080, page.width to page.height)
        assertEquals(420, Assets.Images.disk_top().regionWidth)

        // the page reads as a picture only through the cipher, and as null under another key
        val resolver = EncryptedInternalFileHandleResolver(security, ".ep")
        val bytes = resolver.resolve("images/game.png").readBytes()!!
        // Pixmap decodes the bytes only if they come back as the image, so a width of 1920 shows
        // that decryption worked.
        assertEquals(1920, Pixmap(bytes, 0, bytes.size).width)
        security.register("another key")
        // Under a different key, readBytes gives null instead of throwing.
        assertNull(resolver.resolve("images/game.png").readBytes())
    }

    @Test
    fun securityManagerCalls(@TempDir dir: File) {
        security.register("0123456789abcdef")
        val folder = File(dir, "plain").apply { mkdir() }
        File(folder, "page.png").writeBytes(ByteArray(100) { it.toByte() })
        File(folder, "sub").mkdir()
        File(folder, "sub/notes.txt").writeText("notes")
        File(folder, "noextension").writeText("skipped")
        val out = File(dir, "out")
        // Writes encrypted copies into out: .png becomes .ep, .txt becomes .et, subfolders are
        // kept, and a file without an extension is left out.
        security.encryptFile(folder, out, 0)

        assertEquals(setOf("page.ep", "sub"), out.list()!!.toSet())
        assertArrayEquals(ByteArray(100) { it.toByte() }, security.decrypt(File(out, "page.ep")))
        val notes = File(out, "sub/notes.et")
        assertEquals("notes", String(security.decrypt(notes.readBytes())))
        // Encrypting the same file again gives identical bytes, so the output depends only on the
        // key and the content.
        assertArrayEquals(notes.readBytes(), security.encryptFile(File(folder, "sub/notes.txt"), 0))
        val copy = File(out, "copy.txt")
        // Decrypting to copy and then encrypting copy in place gives back exactly the stored
        // bytes.
        security.decrypt(notes, copy)
        security.encrypt(copy)
        assertArrayEquals(notes.readBytes(), copy.readBytes())

        val text = security.encrypt("Tài Xỉu ??>>")
        // String encryption is checked to produce no + or /, and decrypt returns null rather than
        // throwing for text that is not cipher text.
        assertFalse(text.contains('+') || text.contains('/'))
        assertEquals("Tài Xỉu ??>>", security.decrypt(text))
        assertNull(security.decrypt("not a cipher text"))

        assertEquals("900150983cd24fb0d6963f7d28e17f72", security.MD5Hash("abc"))
        // getSecCode matches the MD5 of the registered key followed by the id.
        assertEquals(security.MD5Hash("0123456789abcdefid"), security.getSecCode("id"))
        assertTrue(BCrypt.checkpw("secret", SecurityManager.hashPassword("secret")))
        val hash = SecurityManager.getEncryptedPassword("secret", ByteArray(8), 1000, 32)
        assertEquals(32, hash.size)
        // The same password, salt, iteration count and length always give the same bytes, as many
        // bytes as asked for.
        assertArrayEquals(hash, SecurityManager.getEncryptedPassword("secret", ByteArray(8), 1000, 32))
    }
}
