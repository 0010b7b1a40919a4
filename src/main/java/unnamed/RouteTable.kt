package unnamed

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alrebex.sc.advert.AdvertProvider
import com.alrebex.sc.car.CarProvider
import com.alrebex.sc.charge.ChargeProvider
import com.alrebex.sc.invoice.InvoiceProvider
import com.alrebex.sc.money.MoneyProvider
import com.alrebex.sc.setting.SettingProvider
import com.alrebex.sc.stationsearch.StationSearchProvider
import com.alrebex.sc.ui.moudle.provider.IAdvertProvider
import com.alrebex.sc.ui.moudle.provider.IAppProvider
import com.alrebex.sc.ui.moudle.provider.ILoginProvider
import com.alrebex.sc.usercenter.LoginProvider
import com.hd.chargePlatform.AppProvider
import com.hd.chargePlatform.activity.GuideActivity
import com.alrebex.sc.ui.moudle.provider.ICarProvider
import com.alrebex.sc.ui.moudle.provider.IChargeProvider
import com.alrebex.sc.ui.moudle.provider.IInvoiceProvider
import com.alrebex.sc.ui.moudle.provider.IMoneyProvider
import com.alrebex.sc.ui.moudle.provider.ISettingProvider
import com.alrebex.sc.ui.moudle.provider.IStationSearchProvider

/**
 * 应用的路由表：路径 -> 页面或服务。ARouter 在这里扫描不到生成的路由类，由 ServiceLocator.init 登记。
 * 每个模块在自己的一节里加行；需要登录的页面带 NEED_LOGIN。
 */
object RouteTable {
    /** 路由 extras 标志：未登录时由 LoginInterceptorService 中断，转去登录。 */
    const val NEED_LOGIN = 1

    /** ARouter 注入器取 SerializationService 用的路径。 */
    const val PATH_SERIALIZATION = "/app/service/json"

    val routes: List<RouteMeta> = listOf(
        // ---- shell: start, main, providers ----
        provider(PATH_SERIALIZATION, GsonSerializationService::class.java),
        provider(IAppProvider.APP_PROVIDER, AppProvider::class.java),
        activity(PATH_GUIDE, GuideActivity::class.java),
        // ---- station map, search ----
        provider(IStationSearchProvider.STATIONSEARCH_PROVIDER, StationSearchProvider::class.java),
        // ---- station detail ----
        // ---- charge ----
        provider(IChargeProvider.CHARGE_PROVIDER, ChargeProvider::class.java),
        // ---- invoice ----
        provider(IInvoiceProvider.INVOICE_PROVIDER, InvoiceProvider::class.java),
        // ---- money ----
        provider(IMoneyProvider.MONEY_PROVIDER, MoneyProvider::class.java),
        activity(PATH_BALANCE, com.alrebex.sc.money.activity.BalanceActivity::class.java, NEED_LOGIN),
        activity(PATH_RECHARGE, com.alrebex.sc.money.activity.RechargeActivity::class.java, NEED_LOGIN),
        activity(PATH_ALI_PAY_SIGN, com.alrebex.sc.money.activity.AliPaySignActivity::class.java, NEED_LOGIN),
        activity(PATH_BALANCE_RECORD, com.alrebex.sc.money.activity.BalanceRecordActivity::class.java, NEED_LOGIN),
        activity(PATH_BALANCE_RECORD_DETAIL, com.alrebex.sc.money.activity.BalanceRecordDetailActivity::class.java, NEED_LOGIN),
        activity(PATH_PRESENT_BALANCE_RECORD, com.alrebex.sc.money.activity.PresentBalanceRecordActivity::class.java, NEED_LOGIN),
        activity(PATH_REFUND, com.alrebex.sc.money.activity.RefundFilterActivity::class.java, NEED_LOGIN),
        activity(PATH_REFUND_RECORD, com.alrebex.sc.money.activity.RefundRecordActivity::class.java, NEED_LOGIN),
        activity(PATH_APPLY_REFUND_SUCCESS, com.alrebex.sc.money.activity.ApplyRefundSuccessActivity::class.java, NEED_LOGIN),
        activity(PATH_BUY_ELECTRICITY_CARD, com.alrebex.sc.money.activity.BuyElectricityCardActivity::class.java, NEED_LOGIN),
        activity(PATH_BUY_ELECTRICITY_CARD_SUCCESS, com.alrebex.sc.money.activity.BuyElectricityCardSuccessActivity::class.java, NEED_LOGIN),
        activity(PATH_PAY_SUCCESS, com.alrebex.sc.money.activity.PaySuccessActivity::class.java, NEED_LOGIN),
        activity(PATH_ADD_BANK_CARD, com.alrebex.sc.money.activity.AddBankCardActivity::class.java, NEED_LOGIN),
        activity(PATH_REAL_NAME_AUTH, com.alrebex.sc.money.activity.RealNameAuthActivity::class.java, NEED_LOGIN),
        activity(PATH_AUTH_RESULT, com.alrebex.sc.money.activity.AuthResultActivity::class.java, NEED_LOGIN),
        activity(PATH_BINDING_INFO, com.alrebex.sc.money.activity.BindingInfo4WithdrawActivity::class.java, NEED_LOGIN),
        activity(PATH_APPLY_WITHDRAW_SUCCESS, com.alrebex.sc.money.activity.ApplyWithdrawSuccessActivity::class.java, NEED_LOGIN),
        activity(PATH_WITHDRAW, com.alrebex.sc.money.activity.WithdrawActivity::class.java, NEED_LOGIN),
        activity(PATH_WITHDRAW_RECORD, com.alrebex.sc.money.activity.WithdrawRecordActivity::class.java, NEED_LOGIN),
        activity(PATH_WITHDRAW_RECORD_DETAIL, com.alrebex.sc.money.activity.WithdrawRecordDetailActivity::class.java, NEED_LOGIN),
        activity(PATH_RELATED_LIST, com.alrebex.sc.money.activity.RelatedListActivity::class.java, NEED_LOGIN),
        activity(PATH_EARNINGS_LIST, com.alrebex.sc.money.activity.EarningsListActivity::class.java, NEED_LOGIN),
        activity(PATH_EARNINGS, com.alrebex.sc.money.activity.EarningsActivity::class.java, NEED_LOGIN),
        activity(PATH_RECHARGE_4_PRESENT, com.alrebex.sc.money.activity.Recharge4PresentActivity::class.java, NEED_LOGIN),
        // ---- car, message ----
        provider(ICarProvider.CAR_PROVIDER, CarProvider::class.java),
        // ---- setting, share, advert ----
        provider(IAdvertProvider.ADVERT_PROVIDER, AdvertProvider::class.java),
        provider(ISettingProvider.SETTING_PROVIDER, SettingProvider::class.java),
        // ---- user centre ----
        provider(ILoginProvider.LOGIN_PROVIDER, LoginProvider::class.java),
    )

    fun activity(path: String, destination: Class<*>, extra: Int = 0): RouteMeta =
        RouteMeta.build(RouteType.ACTIVITY, destination, path, groupOf(path), -1, extra)

    fun provider(path: String, destination: Class<*>): RouteMeta =
        RouteMeta.build(RouteType.PROVIDER, destination, path, groupOf(path), -1, Int.MIN_VALUE)

    /** ARouter 按路径第一段分组，每组登记一次。 */
    fun groups(): List<IRouteGroup> = routes.groupBy { it.group }.values.map { rows ->
        IRouteGroup { atlas -> rows.forEach { atlas[it.path] = it } }
    }

    /** 实现该接口的服务所在的路径。 */
    fun providerPath(service: Class<*>): String? =
        routes.firstOrNull { it.type == RouteType.PROVIDER && service.isAssignableFrom(it.destination) }?.path

    private fun groupOf(path: String): String = path.substring(1, path.indexOf('/', 1))
}
