package com.solronix.open.sales.entity.http.resp;

import com.solronix.open.sales.entity.http.PackageEntity;

/**
 * The update check: packageInfo is null when the app is up to date.
 */
public class CheckUpdateRespEntity {
    public PackageEntity packageInfo;

    public PackageEntity getPackageInfo() {
        return packageInfo;
    }
}
