package com.bytedance.ttgame.module.bridge.base.type;

/** The speech recognition bridge; its asr module is absent, so BridgeModuleRegistry leaves it unregistered. */
public class SpeechRecognitionBridgeModule {
}
