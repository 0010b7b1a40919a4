package unnamed

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alrebex.sc.advert.AdvertProvider
import com.alrebex.sc.car.CarProvider
import com.alrebex.sc.car.activity.ApplyParkFeeSuccessActivity
import com.alrebex.sc.car.activity.CarBrandListActivity
import com.alrebex.sc.car.activity.CarListActivity
import com.alrebex.sc.car.activity.CarModelListActivity
import com.alrebex.sc.car.activity.CarSeriesListActivity
import com.alrebex.sc.car.activity.ParkFeeActivity
import com.alrebex.sc.car.activity.UpdateCarInfoActivity
import com.alrebex.sc.message.MessageProvider
import com.alrebex.sc.message.activity.ChargeCardActivity
import com.alrebex.sc.message.activity.ChargeCardListActivity
import com.alrebex.sc.message.activity.CouponActivity
import com.alrebex.sc.message.activity.IntegrationListActivity
import com.alrebex.sc.message.activity.MessageActivity
import com.alrebex.sc.message.activity.SpecialOfferActivity
import com.alrebex.sc.ui.moudle.provider.IMessageProvider
import com.alrebex.sc.charge.ChargeProvider
import com.alrebex.sc.charge.activity.ChargeInfoActivity
import com.alrebex.sc.charge.activity.ChargeOrderActivity
import com.alrebex.sc.charge.activity.ChargeOrderDetailActivity
import com.alrebex.sc.charge.activity.ChargeRuleActivity
import com.alrebex.sc.charge.activity.OrderCommentEditActivity
import com.alrebex.sc.charge.activity.PrintReceiptActivity
import com.alrebex.sc.charge.activity.PrintReceiptSuccessActivity
import com.alrebex.sc.charge.activity.ChargePileDetailActivity
import com.alrebex.sc.charge.activity.ChargeQueryPileActivity
import com.alrebex.sc.invoice.InvoiceProvider
import com.alrebex.sc.invoice.activity.*
import com.alrebex.sc.money.MoneyProvider
import com.alrebex.sc.setting.SettingProvider
import com.alrebex.sc.stationsearch.StationSearchProvider
import com.alrebex.sc.stationmap.activity.StationApplySuccessActivity
import com.alrebex.sc.stationmap.activity.StationPileListActivity
import com.alrebex.sc.stationmap.activity.StationCommentListActivity
import com.alrebex.sc.stationmap.activity.StationGuideListActivity
import com.alrebex.sc.stationmap.activity.StationGuideDetailActivity
import com.alrebex.sc.stationmap.activity.NearStationDetailActivity
import com.alrebex.sc.stationmap.activity.ErrorCorrectionActivity
import com.alrebex.sc.stationmap.activity.StationCommentEditActivity
import com.alrebex.sc.stationmap.activity.StationGuideEditActivity
import com.alrebex.sc.stationmap.activity.CityListActivity
import com.alrebex.sc.stationmap.activity.StationCollectActivity
import com.alrebex.sc.stationsearch.activity.ChargeStationSearchActivity
import com.alrebex.sc.stationsearch.activity.DestinationSearchListActivity
import com.alrebex.sc.stationsearch.activity.StationSearchListActivity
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
import com.alrebex.sc.ui.moudle.provider.IStationMapProvider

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
        provider(IStationMapProvider.STATIONMAP_PROVIDER, com.alrebex.sc.stationmap.StationMapProvider::class.java),
        activity(PATH_CITY_LIST, CityListActivity::class.java),
        activity(PATH_STATION_COLLECT_LIST, StationCollectActivity::class.java, NEED_LOGIN),
        activity(CHARGE_STATION_SEARCH, ChargeStationSearchActivity::class.java),
        activity(STATION_SEARCH_LIST, StationSearchListActivity::class.java),
        activity(STATION_SEARCH_DESTINATION_LIST, DestinationSearchListActivity::class.java),
        // ---- station detail ----
        activity(PATH_APPLY_SUCCESS, StationApplySuccessActivity::class.java),
        activity(PATH_STATION_PILE_LIST, StationPileListActivity::class.java),
        activity(PATH_STATION_COMMENT_LIST, StationCommentListActivity::class.java),
        activity(PATH_STATION_GUIDE_LIST, StationGuideListActivity::class.java),
        activity(PATH_STATION_GUIDE_DETAIL, StationGuideDetailActivity::class.java),
        activity(PATH_STATION_DETAIL, NearStationDetailActivity::class.java),
        activity(PATH_ERROR_CORRECTION, ErrorCorrectionActivity::class.java, NEED_LOGIN),
        activity(PATH_STATION_COMMENT_EDIT, StationCommentEditActivity::class.java, NEED_LOGIN),
        activity(PATH_STATION_GUIDE_EDIT, StationGuideEditActivity::class.java, NEED_LOGIN),
        // ---- charge ----
        provider(IChargeProvider.CHARGE_PROVIDER, ChargeProvider::class.java),
        activity(chargeQueryPilePath, ChargeQueryPileActivity::class.java, NEED_LOGIN),
        activity(chargePileDetailPath, ChargePileDetailActivity::class.java, NEED_LOGIN),
        activity(chargeInfoPath, ChargeInfoActivity::class.java, NEED_LOGIN),
        activity(chargeOrderListPath, ChargeOrderActivity::class.java, NEED_LOGIN),
        activity(chargeOrderDetailPath, ChargeOrderDetailActivity::class.java, NEED_LOGIN),
        activity(chargeRulePath, ChargeRuleActivity::class.java),
        activity(chargePrintReceiptPath, PrintReceiptActivity::class.java, NEED_LOGIN),
        activity(chargePrintReceiptSuccessPath, PrintReceiptSuccessActivity::class.java),
        activity(chargeOrderCommentEditPath, OrderCommentEditActivity::class.java, NEED_LOGIN),
        // ---- invoice ----
        provider(IInvoiceProvider.INVOICE_PROVIDER, InvoiceProvider::class.java),
        activity(PATH_SELECT_INVOICE, SelectInvoiceActivity::class.java, NEED_LOGIN),
        activity(PATH_INVOICE_ORDER_LIST, InvoiceOrderListActivity::class.java, NEED_LOGIN),
        activity(PATH_INVOICE_CARD_LIST, InvoiceList4CardActivity::class.java, NEED_LOGIN),
        activity(PATH_APPLY, InvoiceApplyActivity::class.java, NEED_LOGIN),
        activity(PATH_APPLY_INVOICE_SUCCESS, ApplyInvoiceSuccessActivity::class.java, NEED_LOGIN),
        activity(PATH_INVOICE_HISTORY_LIST, InvoiceHistoryActivity::class.java, NEED_LOGIN),
        activity(PATH_INVOICE_HISTORY_4_CARD_LIST, InvoiceHistory4CardActivity::class.java, NEED_LOGIN),
        activity(PATH_INVOICE_DETAIL, InvoiceDetailActivity::class.java, NEED_LOGIN),
        activity(PATH_INVOICE_DOWNLOAD, InvoiceDownloadActivity::class.java, NEED_LOGIN),
        activity(PATH_PDF_PREVIEW, InvoicePdfPreviewActivity::class.java, NEED_LOGIN),
        activity(PATH_HEAD_SUPERVISE, InvoiceHeadSuperviseActivity::class.java, NEED_LOGIN),
        activity(PATH_CREATE_HEAD, InvoiceHeadCreateActivity::class.java, NEED_LOGIN),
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
        activity(PATH_CAR_LIST, CarListActivity::class.java, NEED_LOGIN),
        activity(PATH_UPDATE_CAR, UpdateCarInfoActivity::class.java, NEED_LOGIN),
        activity(PATH_CAR_BRAND_LIST, CarBrandListActivity::class.java, NEED_LOGIN),
        activity(PATH_CAR_SERIES_LIST, CarSeriesListActivity::class.java, NEED_LOGIN),
        activity(PATH_CAR_MODEL_LIST, CarModelListActivity::class.java, NEED_LOGIN),
        activity(PATH_PARK_FEE, ParkFeeActivity::class.java, NEED_LOGIN),
        activity(PATH_APPLY_PARK_FEE_SUCCESS, ApplyParkFeeSuccessActivity::class.java),
        provider(IMessageProvider.MESSAGE_PROVIDER, MessageProvider::class.java),
        activity(PATH_MESSAGE_DETAIL, MessageActivity::class.java, NEED_LOGIN),
        activity(PATH_SPECIAL_OFFER, SpecialOfferActivity::class.java),
        activity(PATH_COUPON, CouponActivity::class.java, NEED_LOGIN),
        activity(PATH_INTEGRATION, IntegrationListActivity::class.java, NEED_LOGIN),
        activity(PATH_CHARGE_CARD, ChargeCardListActivity::class.java, NEED_LOGIN),
        activity(PATH_CHARGE_CARD_INFO, ChargeCardActivity::class.java, NEED_LOGIN),
        // ---- setting, share, advert ----
        provider(IAdvertProvider.ADVERT_PROVIDER, AdvertProvider::class.java),
        provider(ISettingProvider.SETTING_PROVIDER, SettingProvider::class.java),
        activity(PATH_SETTING, com.alrebex.sc.setting.activity.SettingActivity::class.java),
        activity(PATH_ABOUT, com.alrebex.sc.setting.activity.AboutAppActivity::class.java),
        activity(PATH_CONTACT, com.alrebex.sc.setting.activity.ContactActivity::class.java),
        activity(PATH_APP_UPGRADE, com.alrebex.sc.setting.activity.UpgradeActivity::class.java),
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
