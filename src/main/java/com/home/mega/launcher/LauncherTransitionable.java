/*
 * Methods a view implements to follow a launcher transition: preparation, start, per-step progress
 * t, and end. Each receives the launcher, and every call except the step one also learns whether
 * the transition is animated and heading to the workspace.
 */
package com.home.mega.launcher;

import android.view.View;

public interface LauncherTransitionable {
	View getContent();

	void onLauncherTransitionPrepare(Launcher launcher, boolean animated, boolean toWorkspace);

	void onLauncherTransitionStart(Launcher launcher, boolean animated, boolean toWorkspace);

	void onLauncherTransitionStep(Launcher launcher, float t);

	void onLauncherTransitionEnd(Launcher launcher, boolean animated, boolean toWorkspace, boolean hideLauncher);
}
