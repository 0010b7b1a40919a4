/*
 * When ARouter calls inject, copies the "param_car_info" Parcelable extra from an
 * UpdateCarInfoActivity's intent into its carInfoBean. A missing extra leaves the field null,
 * which puts the screen in add mode. A target of any other type makes the cast throw.
 */
package com.alrebex.sc.car.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alrebex.sc.car.bean.CarInfoBean
import unnamed.ServiceLocator

class `UpdateCarInfoActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)

        val substitute = target as UpdateCarInfoActivity
        substitute.carInfoBean = substitute.intent.getParcelableExtra<CarInfoBean>("param_car_info")
    }
}
