/*
 * A TextureAtlasLoader that keeps the base loader's list of page-texture descriptors but clears
 * each descriptor's file. The asset manager then resolves each texture by fileName through its
 * resolver, instead of using handles built from the atlas file's parent.
 */
package com.gallatra.tx.res

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.loaders.FileHandleResolver
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.utils.Array

class EncryptedTextureAtlasLoader(resolver: FileHandleResolver) :
    TextureAtlasLoader(resolver) {
    override fun getDependencies(
        fileName: String?,
        atlasFile: FileHandle,
        parameter: TextureAtlasParameter?
    ): Array<AssetDescriptor<Any?>> {
        // The base loader parses atlasFile to build one descriptor per page; a decrypting
        // atlasFile is therefore read through its readBytes.
        val dependencies = super.getDependencies(fileName, atlasFile, parameter)
        // drop the resolved files so the dependencies are resolved again by name
        for (ad in dependencies) {
            ad.file = null
        }
        return dependencies
    }

}
