/*
 * Opens each invoice page by building a router postcard for its path, adding the arguments that
 * page reads under the PARAM_ keys, and navigating with a LoginNavigationCallback for the calling
 * context. When LoginInterceptorService interrupts a route that needs login, that callback is what
 * reacts. Methods that take an Activity and a requestCode start their page for a result, so the
 * outcome returns to that activity under the same code. The others only open the page.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.alrebex.sc.invoice.bean.InvoiceHeaderBean

/**
 * 发票模块的页面跳转：每个发票页面的路由都从这里发出（参数键见 InvoiceConstants）。
 */
object InvoiceNavigator {

    /**
     * 选择开票方式（充电订单 / 电卡）
     */
    fun navigateSelect(context: Context) {
        ServiceLocator.router()
            .build(PATH_SELECT_INVOICE)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 可开票的充电订单列表，invoiceCarrier 1 为纸质发票
     */
    fun navigateChargeList(context: Context, invoiceCarrier: Int) {
        // invoiceCarrier is forwarded unchanged through the list, apply, success and head-select
        // routes, so each of these pages gets the same carrier value.
        ServiceLocator.router()
            .build(PATH_INVOICE_ORDER_LIST)
            .withInt(PARAM_INVOICE_CARRIER, invoiceCarrier)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 可开票的电卡购买记录
     */
    fun navigateCardList(context: Context) {
        ServiceLocator.router()
            .build(PATH_INVOICE_CARD_LIST)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 充电订单的开票历史
     */
    fun goto_list(context: Context) {
        ServiceLocator.router()
            .build(PATH_INVOICE_HISTORY_LIST)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 电卡的开票历史
     */
    fun navigateToHistory(context: Context) {
        ServiceLocator.router()
            .build(PATH_INVOICE_HISTORY_4_CARD_LIST)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 申请开票，结果回到 requestCode
     */
    fun navigateToApply(activity: Activity, companyName: String?, electricFee: Float, serviceFee: Float, electricAmount: Float,
                        consumeUuidList: ArrayList<String>, invoiceType: Int, requestCode: Int, invoiceCarrier: Int) {
        // The two fees and the amount travel as separate floats, and the selected consume uuids
        // travel as one Serializable ArrayList. requestCode ties the apply page's result to this
        // call.
        ServiceLocator.router()
            .build(PATH_APPLY)
            .withString(PARAM_COMPANY_NAME, companyName)
            .withFloat(PARAM_ELECTRIC_FEE, electricFee)
            .withFloat(PARAM_SERVICE_FEE, serviceFee)
            .withFloat(PARAM_ELECTRIC_AMOUNT, electricAmount)
            .withSerializable(PARAM_CONSUME_UUID_LIST, consumeUuidList)
            .withInt(PARAM_INVOICE_TYPE, invoiceType)
            .withInt(PARAM_INVOICE_CARRIER, invoiceCarrier)
            .navigation(activity, requestCode, LoginNavigationCallback(activity))
    }

    /**
     * 开票申请已提交，page 为成功页的来源（ApplyInvoiceSuccessActivity.PAGE_*）
     */
    fun navigate(context: Context, invoiceUuid: String?, page: Int, invoiceCarrier: Int) {
        // A null invoiceUuid is passed as is. page and invoiceCarrier go along so the success page
        // receives both values.
        ServiceLocator.router()
            .build(PATH_APPLY_INVOICE_SUCCESS)
            .withString(PARAM_INVOICE_UUID, invoiceUuid)
            .withInt(PARAM_FROM_PAGE, page)
            .withInt(PARAM_INVOICE_CARRIER, invoiceCarrier)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 发票详情
     */
    fun toInvoiceDetail(context: Context, invoiceUuid: String?) {
        // invoiceUuid is the only argument the detail page receives.
        ServiceLocator.router()
            .build(PATH_INVOICE_DETAIL)
            .withString(PARAM_INVOICE_UUID, invoiceUuid)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 预览电子发票 PDF
     */
    fun toInvoicePreview(context: Context, invoiceUrl: String?, invoiceUuid: String?) {
        // The preview page gets the PDF url and the invoice uuid together, so it has both the file
        // and the invoice it belongs to.
        ServiceLocator.router()
            .build(PATH_PDF_PREVIEW)
            .withString(PARAM_INVOICE_URL, invoiceUrl)
            .withString(PARAM_INVOICE_UUID, invoiceUuid)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 把电子发票发送到邮箱
     */
    fun toInvoiceDownload(context: Context, email: String?, invoiceUuid: String?) {
        // The email and uuid passed here are the same pair that InvoiceDownloadPresenter.sendEmail
        // takes.
        ServiceLocator.router()
            .build(PATH_INVOICE_DOWNLOAD)
            .withString(PARAM_SEND_EMAIL, email)
            .withString(PARAM_INVOICE_UUID, invoiceUuid)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 选择发票抬头，选中的抬头以 "select_item" 回到 requestCode
     */
    fun navigateForResult(activity: Activity, invoiceUuid: String?, requestCode: Int, invoiceCarrier: Int) {
        // Started for a result under requestCode. The current invoiceUuid and invoiceCarrier go
        // along to the head list.
        ServiceLocator.router()
            .build(PATH_HEAD_SUPERVISE)
            .withString(PARAM_INVOICE_UUID, invoiceUuid)
            .withInt(PARAM_INVOICE_CARRIER, invoiceCarrier)
            .navigation(activity, requestCode, LoginNavigationCallback(activity))
    }

    /**
     * 新增（bean 为空）或编辑发票抬头
     */
    fun navigateToInvoiceHead(activity: Activity, bean: InvoiceHeaderBean?, requestCode: Int) {
        // A null bean is passed as is. InvoiceHeadCreatePresenter treats a missing or empty uuid
        // as a new head rather than an edit.
        ServiceLocator.router()
            .build(PATH_CREATE_HEAD)
            .withSerializable(PARAM_HEAD_ITEM, bean)
            .navigation(activity, requestCode, LoginNavigationCallback(activity))
    }
}
