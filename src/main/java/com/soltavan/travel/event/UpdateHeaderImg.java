/*
 * Bundles an image File, a string and an isFile flag, all stored unchanged by the constructor.
 */
package com.soltavan.travel.event;

import java.io.File;

public class UpdateHeaderImg {
    public File imgPath;

    public boolean isFile = false;

    public String imgString;

    public UpdateHeaderImg(File file, boolean isFile, String imgString) {
        this.imgPath = file;
        this.isFile = isFile;
        this.imgString = imgString;
    }
}
