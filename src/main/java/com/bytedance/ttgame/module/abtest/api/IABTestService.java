/*
 * Experiment lookup contract: registering a key gives it a fallback value that lookups return
 * until fetched settings carry that key.
 */
package com.bytedance.ttgame.module.abtest.api;

public interface IABTestService {
    /** Keeps an experiment with the value it has until the settings give one. */
    void registerExperiment(String key, String desc, String owner, String defaultValue);

    /** The experiment's value from the fetched settings, else its registered default, else null. */
    String getExperimentValue(String key);
}
