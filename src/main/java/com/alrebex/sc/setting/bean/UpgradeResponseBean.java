/*
 * Plain public fields. Serializable lets UpgradeActivity read it from an intent extra, and
 * force_update defaults to 0.
 */
package com.alrebex.sc.setting.bean;

import com.alrebex.sc.ui.bean.IBaseBean;

import java.io.Serializable;

/**
 * 升级检查的结果，经路由带到升级页；字段与请求一样用下划线命名
 */
public class UpgradeResponseBean implements IBaseBean, Serializable {
    public String app_version;
    public String download_url;
    public String update_content;
    public int force_update;// 1-强制升级
}
