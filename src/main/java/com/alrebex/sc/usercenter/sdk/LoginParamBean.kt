package com.alrebex.sc.usercenter.sdk

import android.os.Bundle

/**
 * 去登录时记下的去向：登录成功后打开 page（bundle 为参数），isNeedHome 时回首页。
 */
class LoginParamBean(val page: String, val bundle: Bundle?, val isNeedHome: Boolean = false)
