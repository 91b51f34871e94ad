/*
 * Wraps a File in an event object with one public, mutable field.
 */
package com.azhon.appupdate.utils;

import java.io.File;

public class ApkInstallEvent {

    public File file;

    public ApkInstallEvent(File file) {
        this.file = file;
    }
}
