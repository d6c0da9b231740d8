/*
 * Single-method contract; nothing in it reports whether start succeeded.
 */
package com.bytedance.ttgame.module.godzilla.api

/** Crash protection: start() begins catching the uncaught exceptions its plugins know how to handle. */
interface IGodzillaService {
    fun start()
}
