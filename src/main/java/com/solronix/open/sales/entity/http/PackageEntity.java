package com.solronix.open.sales.entity.http;

/**
 * An app package offered by the update check: validTag 1 = optional, else mandatory.
 */
public class PackageEntity {
    public String targetVersion;
    public String showVersion;
    public String filepath;
    public int validTag;

    public String getTargetVersion() {
        return targetVersion;
    }

    public String getShowVersion() {
        return showVersion;
    }

    public String getFilepath() {
        return filepath;
    }

    public int getValidTag() {
        return validTag;
    }
}
