package com.gallatra.tx.utils

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.TimeUtils

/**
 * Returns fallback on an empty list; MathUtils.random(0, lastIndex) includes both ends, so every
 * index can be picked.
 */
fun <E> List<E>.randomElement(fallback: E? = null): E? {
    return if (isNotEmpty()) get(MathUtils.random(0, lastIndex)) else fallback
}

fun <E> List<E>.randomElementExcept(element: E, fallback: E? = null): E? {
    if(isEmpty())
        return fallback
    // Without this check a list whose every entry equals element would loop forever.
    if (all { it == element })
        return fallback
    // Loops until a non-matching element is drawn.
    while (true) {
        val random = get(MathUtils.random(0, lastIndex))
        if (random == element) continue
        return random
    }
}

/**
 * Returns this or [other], chosen at random with equal chance.
 */
fun <T : Any?> T.or(other : T):T {
    return if (MathUtils.randomBoolean()) this else other
}
/**
 * Elapsed wall time of task in whole milliseconds, truncated from nanoseconds.
 */
fun calcExecuteTime(task: Task): Long {
    val start = TimeUtils.nanoTime()
    task()
    return TimeUtils.nanosToMillis(TimeUtils.nanoTime() - start)
}

typealias Task = () -> Any?
