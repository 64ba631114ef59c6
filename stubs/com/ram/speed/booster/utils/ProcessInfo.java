// Stand-in for com.ram.speed.booster.utils.ProcessInfo: a running process found by a scan.
package com.ram.speed.booster.utils;

public class ProcessInfo {
    public final String processName;
    public final String[] packages;

    public ProcessInfo(String processName, String[] packages) {
        this.processName = processName;
        this.packages = packages;
    }
}
