/*
 * Update hooks for an AppsCustomizePagedView whose bodies are empty, so calling them has no
 * effect.
 */
package com.home.mega.launcher;

public class PagedViewAdapter  {

    public void startUpdate(AppsCustomizePagedView pagedView) {

    }

    public void finishUpdate(AppsCustomizePagedView pagedView) {

    }

}
