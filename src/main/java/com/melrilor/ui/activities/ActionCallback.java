/*
 * Single-method callback that lets a caller run an action when notified.
 */
package com.melrilor.ui.activities;

/**
 * @note 动作回调接口
 */
public interface ActionCallback {
    public void onAction();
}
