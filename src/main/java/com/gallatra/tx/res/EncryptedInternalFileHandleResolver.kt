/*
 * Resolves asset names as internal files, replaces the requested extension with extensionWithDot,
 * and wraps the result so its bytes are decrypted when read.
 */
package com.gallatra.tx.res

import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver
import com.badlogic.gdx.files.FileHandle
import com.ralretix.crypter.SecurityManager

class EncryptedInternalFileHandleResolver(
    private val securityManager: SecurityManager,
    private val extensionWithDot: String
) : InternalFileHandleResolver() {

    override fun resolve(fileName: String): FileHandle {
        // swap the requested extension for the encrypted one
        val baseResolvedFileHandle = super.resolve(fileName)
        // Example: with extensionWithDot ".enc", "ui/skin.atlas" resolves to "ui/skin.enc";
        // extensionWithDot must include its leading dot.
        val newResolvedFileHandle = super.resolve(baseResolvedFileHandle.pathWithoutExtension() + extensionWithDot)
        return EncryptedFileHandleWrapper(securityManager, newResolvedFileHandle)
    }
}
