package com.ug.sdk.service.login.defaulted;

import com.ug.sdk.service.login.ILoginComponent;

/**
 * 默认登录（类型 -1）。只占位，不做任何登录。
 */
public class DefaultLogin implements ILoginComponent {
}
