/*
 * Holds shared constants. MainTabIndex is a marker annotation with no members whose retention is
 * limited to source.
 */
package com.dalvebex.teacher.upgrade.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Constants {
    /**
     * 主页的索引
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MainTabIndex {
    }


}
