/*
 * Subclasses the support library FileProvider unchanged, giving the SDK its own provider class for
 * sharing files by content URI.
 */
package com.solronix.kamenglib.content;

import android.support.v4.content.FileProvider;

/**
 * sdk共享文件内容提供者类
 */
public class SdkFileProvider extends FileProvider{

    public SdkFileProvider() {
        super();
    }
}
