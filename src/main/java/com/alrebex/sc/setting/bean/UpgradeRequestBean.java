/*
 * Plain request payload carrying an app's id, uuid and version.
 */
package com.alrebex.sc.setting.bean;

import com.alrebex.sc.ui.bean.IBaseBean;

public class UpgradeRequestBean implements IBaseBean {
    public String app_id;
    public String app_uuid;
    public String app_version;
}
