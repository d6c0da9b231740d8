/*
 * Immutable ping statistics as NetDiagnoseService fills them: packetLoss is the unanswered share
 * of probes, 1 lost of 4 giving 0.25, and stddev is the population deviation of the answered
 * delays. When nothing answered or the host did not resolve, every delay is 0, so a minDelay of 0
 * alone does not mean a fast host.
 */
package com.bytedance.ttgame.module.netdiagnose.api.data;

/** Outcome of a ping: packet loss 0..1 and the round-trip delays (ms) of the answered probes. */
public class PingIPResult {
    private final float packetLoss;
    private final double minDelay;
    private final double maxDelay;
    private final double avgDelay;
    private final double stddev;

    public PingIPResult(float packetLoss, double minDelay, double maxDelay, double avgDelay, double stddev) {
        this.packetLoss = packetLoss;
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
        this.avgDelay = avgDelay;
        this.stddev = stddev;
    }

    public float getPacketLoss() {
        return packetLoss;
    }

    public double getMinDelay() {
        return minDelay;
    }

    public double getMaxDelay() {
        return maxDelay;
    }

    public double getAvgDelay() {
        return avgDelay;
    }

    public double getStddev() {
        return stddev;
    }
}
