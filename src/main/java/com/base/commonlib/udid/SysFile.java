/*
 * Reads the first line of a file, trimmed; a missing, unreadable or empty file gives null, and
 * try-with-resources closes the reader.
 */
package com.base.commonlib.udid;

import java.io.BufferedReader;
import java.io.FileReader;

final class SysFile {
    static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
