// Stand-in for com.ram.speed.booster.interfaces.ScanListener: told when a memory scan starts and
// ends, with the available and total memory in MB and the processes that a clean would end.
package com.ram.speed.booster.interfaces;

import com.ram.speed.booster.utils.ProcessInfo;

import java.util.List;

public interface ScanListener {
    void onStarted();

    void onFinished(long availableRam, long totalRam, List<ProcessInfo> appsToClean);
}
