// Stand-in for com.ram.speed.booster.interfaces.CleanListener: told when a clean starts and ends,
// with the available and total memory in MB afterwards.
package com.ram.speed.booster.interfaces;

public interface CleanListener {
    void onStarted();

    void onFinished(long availableRam, long totalRam);
}
