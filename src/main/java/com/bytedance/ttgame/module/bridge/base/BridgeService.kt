/*
 * A single process-wide holder; the volatile field lets any thread read the latest user context
 * without locking.
 */
package com.bytedance.ttgame.module.bridge.base

import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext

/**
 * What the bridges read of the signed-in user; the account module sets bsdkUserInfo on sign-in and clears it on sign-out.
 */
object BridgeService {
    @Volatile
    var bsdkUserInfo: BsdkUserInfoContext? = null
}
