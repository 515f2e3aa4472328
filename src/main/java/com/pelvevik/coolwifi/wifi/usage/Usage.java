package com.pelvevik.coolwifi.wifi.usage;

import com.pelvevik.coolwifi.util.ByteFormatter;

import java.util.Locale;

/**
 * Usage record of the current connection, kept up to date by TrafficMonitor. Flows are in bytes,
 * times in seconds; totals and offsets are what the account had used before this session.
 */
public class Usage {
    private final UsageType mode;
    private long flowUsed;
    private long timeUsed;
    private long totalFlow;
    private long totalTime;
    private long dataOffset;
    private long timeOffset;

    Usage(UsageType mode) {
        this.mode = mode;
    }

    public UsageType getMode() {
        return mode;
    }

    public void setFlowUsed(long flowUsed) {
        this.flowUsed = flowUsed;
    }

    public void setTimeUsed(long timeUsed) {
        this.timeUsed = timeUsed;
    }

    public void setTotalFlow(long totalFlow) {
        this.totalFlow = totalFlow;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setDataOffset(long dataOffset) {
        this.dataOffset = dataOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    /**
     * The line shown under the current network and in the ongoing notification; null for NONE.
     */
    public String getNotificationText() {
        switch (mode) {
            case TIME:
                return "Time used: " + formatTime(totalTime + timeUsed);
            case FLOW:
                return "Data used: " + ByteFormatter.formatSize(totalFlow + flowUsed);
            case FLOW_USE:
                return "Data used: " + ByteFormatter.formatSize(flowUsed);
            case UNLIMITED:
                return "Online " + formatTime(timeUsed) + ", data " + ByteFormatter.formatSize(flowUsed);
            case DATA_TIME_USED:
                return "Online " + formatTime(Math.max(timeOffset, 0) + timeUsed) + ", data "
                        + ByteFormatter.formatSize(Math.max(dataOffset, 0) + flowUsed);
            default:
                return null;
        }
    }

    private static String formatTime(long seconds) {
        long s = Math.max(seconds, 0);
        return String.format(Locale.US, "%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }
}
