/*
 * Wraps a FileHandle so that reading its bytes goes through securityManager.decrypt. child and
 * parent return new wrappers, so every handle reached from this one decrypts too. Only readBytes
 * decrypts; other reads inherited from FileHandle use the raw file passed to the super
 * constructor.
 */
package com.gallatra.tx.res

import com.badlogic.gdx.files.FileHandle
import com.ralretix.crypter.SecurityManager
import com.ralretix.crypter.base64.CryptoException

class EncryptedFileHandleWrapper(
    private val securityManager: SecurityManager,
    private val fileHandle: FileHandle
): FileHandle(fileHandle.file()) {

    override fun child(name: String): FileHandle {
        val f = fileHandle.child(name)
            return EncryptedFileHandleWrapper(securityManager, f)
    }

    override fun parent(): FileHandle {
        return EncryptedFileHandleWrapper(securityManager, fileHandle.parent())
    }

    /**
     * On CryptoException the stack trace is printed and null is returned, so callers must handle a
     * null array rather than an exception; other exceptions propagate.
     */
    override fun readBytes(): ByteArray? {
        return try {
            securityManager.decrypt(fileHandle.readBytes())
        } catch (ex: CryptoException) {
            println("readBytesFailed")
            ex.printStackTrace()
            null
        }
    }
}
