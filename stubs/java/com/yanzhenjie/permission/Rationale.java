// Stands in for AndPermission 1.x com.yanzhenjie.permission.Rationale.
package com.yanzhenjie.permission;

/**
 * Handed to a RationaleListener: resume() goes on to ask the platform, cancel() reports the
 * permissions as denied.
 */
public interface Rationale {
    void cancel();

    void resume();
}
