/*
 * Holds the outcome of deleting one file: the file, whether deletion succeeded, and an error text
 * that starts empty.
 */
package com.sollanex.classes;

import java.io.File;

public class FileRemoveResult
{
    public File file = null;
    public boolean removed = false;
    public String error = "";

    public FileRemoveResult() {}

    public FileRemoveResult(File file)
    {
        this.file = file;
        // Deletion happens while the object is constructed; error stays empty even when delete
        // returns false.
        this.removed = file.delete();
    }

    public FileRemoveResult(File file, boolean removed, String error)
    {
        this.file = file;
        this.removed = removed;
        this.error = error;
    }
}
