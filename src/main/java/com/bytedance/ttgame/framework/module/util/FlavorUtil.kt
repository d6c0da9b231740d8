package com.bytedance.ttgame.framework.module.util

import app.main.CloudBuildConfig

fun isI18nFlavor(): Boolean = CloudBuildConfig.REGION == "i18n"
