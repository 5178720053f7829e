/*
 * Stores game settings in a libGDX Preferences store. It keeps rule and battle models as JSON
 * strings, plus money, the sound, music and vibrate flags, and a per-install id that the
 * constructor creates on first use. Every setter flushes right away, and every getter returns a
 * default when its key is missing.
 */
package com.gallatra.tx.utils

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Preferences
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.Json
import com.gallatra.tx.model.RuleModel

private const val PREF_PLAY_MODEL = "play_model"
private const val PREF_BATTLE_MODEL = "battle_model"
private const val PREF_MONEY = "money"
private const val PREF_SOUND = "sound"
private const val PREF_MUSIC = "music"
private const val PREF_VIBRATE = "vibrate"
private const val PREF_INSTALL_ID = "install"

class PreferencesHelper @JvmOverloads constructor(id : String = "com.diemmy.tx1") {

    /**
     * Helpers built with different ids read and write separate stores.
     */
    private val pref: Preferences = Gdx.app.getPreferences(id)
    private val json = Json()

    init {
        // JSON that holds fields RuleModel lacks still loads instead of throwing.
        json.setIgnoreUnknownFields(true)
        // An empty string means no id has been stored yet, so generation runs once per store.
        if(getInstallId() == "") initInstallId()
    }

    fun setRuleModel(model: RuleModel) {
        pref.putString(PREF_PLAY_MODEL, json.toJson(model)).flush()
    }

    /**
     * Any exception while parsing returns null, so callers must supply their own default.
     */
    fun getRuleModel(): RuleModel? = try {
        pref.getString(PREF_PLAY_MODEL)?.let { json.fromJson(RuleModel::class.java, it) }
    } catch (e: Exception) {
        null
    }

    fun setBattleModel(model: RuleModel) {
        pref.putString(PREF_BATTLE_MODEL, json.toJson(model)).flush()
    }

    fun getBattleModel(): RuleModel? = try {
        pref.getString(PREF_BATTLE_MODEL)?.let { json.fromJson(RuleModel::class.java, it) }
    } catch (e: Exception) {
        null
    }

    fun setMoney(money: Int) {
        pref.putInteger(PREF_MONEY, money).flush()
    }

    /**
     * A new player starts with 100.
     */
    fun getMoney() = pref.getInteger(PREF_MONEY, 100)

    fun setSoundEnabled(enabled: Boolean) {
        pref.putBoolean(PREF_SOUND, enabled).flush()
    }

    /**
     * Sound, music and vibration are on until they are turned off.
     */
    fun isSoundEnabled() = pref.getBoolean(PREF_SOUND, true)

    fun setMusicEnabled(enabled: Boolean) {
        pref.putBoolean(PREF_MUSIC, enabled).flush()
    }

    fun isMusicEnabled() = pref.getBoolean(PREF_MUSIC, true)

    fun setVibrateEnabled(enabled: Boolean) {
        pref.putBoolean(PREF_VIBRATE, enabled).flush()
    }

    fun isVibrateEnabled() = pref.getBoolean(PREF_VIBRATE, true)

    fun getInstallId(): String = pref.getString(PREF_INSTALL_ID, "")

    // Six-digit id with at most one '0' digit
    private fun initInstallId() {
        while (true) {
            // The range always yields six digits. For example, 100500 has four zeros and is drawn
            // again, while 120345 is kept.
            val installId = MathUtils.random(111111, 999999).toString()
            if(installId.toCharArray().filter { it == '0' }.size > 1)
                continue
            pref.putString(PREF_INSTALL_ID, installId).flush()
            break
        }
    }

}
