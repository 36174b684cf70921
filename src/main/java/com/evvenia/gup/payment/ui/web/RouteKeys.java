/*
 * Keys for fragment arguments; the Bundle key is the constant's name, for example URL.
 */
package com.evvenia.gup.payment.ui.web;

/**
 * 页面参数的键（用 name() 作为 Bundle 的 key）。
 */
public enum RouteKeys {
    URL
}
