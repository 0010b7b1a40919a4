/*
 * Route paths for the setting pages, and the extra key for upgrade data.
 */
package unnamed

const val PATH_SETTING = "/setting/main"

const val PATH_ABOUT = "/setting/about"

const val PATH_APP_UPGRADE = "/setting/app_upgrade"

const val PARAM_UPGRADE_DATA = "param_upgrade_data"

const val PATH_CONTACT = "/setting/contact"
