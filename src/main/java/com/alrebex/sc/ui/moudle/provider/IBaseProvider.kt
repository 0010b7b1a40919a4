/*
 * Empty ARouter IProvider subtype, the parent of the feature provider interfaces.
 */
package com.alrebex.sc.ui.moudle.provider

import com.alibaba.android.arouter.facade.template.IProvider

interface IBaseProvider : IProvider {

}
