/*
 * List of per-file deletion outcomes, with helpers that collect the deleted files or check that
 * every deletion succeeded.
 */
package com.sollanex.classes;

import java.io.File;
import java.util.ArrayList;

public class FileRemoveResults extends ArrayList<FileRemoveResult>
{
    public ArrayList<File> getRemovedFiles()
    {
        ArrayList<File> files = new ArrayList<>();
        for (FileRemoveResult result : this)
            if (result.removed)
                files.add(result.file);
        return files;
    }

    /**
     * An empty list returns true, since no entry reports a failure.
     */
    public boolean allRemoved()
    {
        for (FileRemoveResult result : this)
            if (!result.removed)
                return false;
        return true;
    }
}
