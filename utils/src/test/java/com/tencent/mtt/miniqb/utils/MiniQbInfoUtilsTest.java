/*
 * Checks MiniQbInfoUtils' fixed version values and that its UA is null until set, then returns
 * what was set.
 */
package com.tencent.mtt.miniqb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MiniQbInfoUtilsTest {

    @Test
    public void versionAndUaInfo() {
        assertEquals("02042026(20200518204253)", MiniQbInfoUtils.getWholeMiniQbVersion());
        assertEquals("2.4.2026", MiniQbInfoUtils.getWholeMiniQbVersionName());
        assertEquals("2026", MiniQbInfoUtils.getBuilderNo());
        assertEquals("20200518204253", MiniQbInfoUtils.getMiniQBBuildTime());

        // The UA is static state, so this null check only holds before any setMiniQBUA call in the
        // same JVM.
        assertNull(MiniQbInfoUtils.getMiniQBUA());
        MiniQbInfoUtils.setMiniQBUA("MQQBrowser/2.4");
        assertEquals("MQQBrowser/2.4", MiniQbInfoUtils.getMiniQBUA());
    }
}
