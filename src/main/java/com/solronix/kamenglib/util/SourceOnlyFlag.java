/*
 * Marker annotation kept only in source, absent from class files and runtime reflection.
 */
package com.solronix.kamenglib.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)// Annotation只在java文件中可见
public @interface SourceOnlyFlag {

}
