/*
 * Groups the numeric error codes of the charging flow as constants, so callers compare against
 * names instead of literals.
 */
package com.alrebex.sc.charge

/**
 * 充电相关错误码
 */
interface IChargeErrorCode {
    /**
     * The companion makes the codes reachable as IChargeErrorCode.ERROR_xxx without any
     * implementation. Each name simply repeats its value, and 10000 sits outside the 11000–11016
     * run.
     */
    companion object {
        const val ERROR_11000 = 11000
        const val ERROR_11001 = 11001
        const val ERROR_11002 = 11002
        const val ERROR_11003 = 11003
        const val ERROR_11004 = 11004
        const val ERROR_11005 = 11005
        const val ERROR_11006 = 11006
        const val ERROR_11007 = 11007
        const val ERROR_11008 = 11008
        const val ERROR_11009 = 11009
        const val ERROR_11010 = 11010
        const val ERROR_11011 = 11011
        const val ERROR_11012 = 11012
        const val ERROR_11013 = 11013
        const val ERROR_11014 = 11014
        const val ERROR_11015 = 11015
        const val ERROR_11016 = 11016
        const val ERROR_10000 = 10000
        const val ERROR_11253 = 11253
        const val ERROR_11254 = 11254
    }
}
