package com.base.bgcplugin.exception;

import java.io.File;

/**
 * A directory the framework works in could not be created.
 */
public class FileDirCreateException extends InitializationException {

    public FileDirCreateException(File dir) {
        super("can't create directory " + dir);
    }
}
