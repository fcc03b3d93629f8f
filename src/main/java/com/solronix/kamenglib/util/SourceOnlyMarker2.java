/*
 * Source-retention marker annotation, discarded at compile time and never visible at runtime.
 */
package com.solronix.kamenglib.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnlyMarker2 {
}
