/*
 * Wraps the backend's wallet, recharge, charging-card, deposit-refund, earnings, withdrawal,
 * bank-card and WeChat-binding calls as one-shot asynchronous requests. Each method builds a
 * single request through the aliased HttpManager, attaches query parameters or a request body, and
 * passes the reply to the caller's ResponseCallback via enqueue, returning nothing itself. No
 * state is kept between calls, so any ordering comes from callers, such as passing the
 * WithdrawBean from getWithdrawInfo into applyWithdraw. Two methods instead call WeChat's public
 * OAuth endpoints directly and deliver raw strings.
 */
package unnamed

import com.alrebex.sc.http.HttpManager as Http
import com.alrebex.sc.money.bean.AccountBean
import com.alrebex.sc.money.bean.AliPaySignBean
import com.alrebex.sc.money.bean.BalanceRecordDetailBean
import com.alrebex.sc.money.bean.BankCardBean
import com.alrebex.sc.money.bean.BankCardListBean
import com.alrebex.sc.money.bean.ChargeActivityBean
import com.alrebex.sc.money.bean.EarningsBean
import com.alrebex.sc.money.bean.EarningsBeanV2
import com.alrebex.sc.money.bean.EarningsListBean
import com.alrebex.sc.money.bean.EarningsListBeanV2
import com.alrebex.sc.money.bean.RechargeAliBean
import com.alrebex.sc.money.bean.RechargeItemBean
import com.alrebex.sc.money.bean.RechargeRecordListBean
import com.alrebex.sc.money.bean.RechargeWxBean
import com.alrebex.sc.money.bean.RecordListRequest
import com.alrebex.sc.money.bean.RefundApplyRequest
import com.alrebex.sc.money.bean.RefundFilterInfo
import com.alrebex.sc.money.bean.RefundRecordInfo
import com.alrebex.sc.money.bean.WillExpireCouponBean
import com.alrebex.sc.money.bean.WithDrawUserInfo
import com.alrebex.sc.money.bean.WithdrawBean
import com.alrebex.sc.money.bean.WithdrawDetailBean
import com.alrebex.sc.money.bean.WithdrawRecordResponse

/**
 * A singleton with no fields, so its methods carry nothing over from one call to the next. Numeric
 * arguments become strings before sending: Ints go through string templates and Floats through
 * toString, so 20 becomes "20" and 50f becomes "50.0".
 */
object MoneyApi {

    // 支付宝创建充值订单
    fun createOrder4Ali(amount: Float, callBack: ResponseCallback<RechargeAliBean>) {
        // The Alipay and WeChat order creators differ only in the rechargeType value, "2" here and
        // "1" in createOrder4Wx, and in the bean type the callback expects; amount, tradeType and
        // subject are the same in both.
        Http.request("api/recharge/addRecharge")
            .addParam("rechargeType", "2")
            .addParam("amount", amount.toString())
            .addParam("tradeType", "APP")
            .addParam("subject", "\u5145\u503c")
            .enqueue(callBack)
    }

    // 微信创建充值订单
    fun createOrder4Wx(amount: Float, callBack: ResponseCallback<RechargeWxBean>) {
        Http.request("api/recharge/addRecharge")
            .addParam("rechargeType", "1")
            .addParam("amount", amount.toString())
            .addParam("tradeType", "APP")
            .addParam("subject", "\u5145\u503c")
            .enqueue(callBack)
    }

    // 支付宝购买充电卡
    fun buyElectricityCard4Ali(uuid: String, activityUuid: String, callBack: ResponseCallback<RechargeAliBean>) {
        // Charging-card purchase mirrors the order creators: rechargeType is "2" for Alipay and
        // "1" for WeChat, and uuid is sent under the name templateUuid next to activityUuid.
        Http.request("api/userChargingCard/payCard")
            .addParam("rechargeType", "2")
            .addParam("templateUuid", uuid)
            .addParam("activityUuid", activityUuid)
            .addParam("tradeType", "APP")
            .enqueue(callBack)
    }

    // 微信购买充电卡
    fun buyElectricityCard4Wx(uuid: String, activityUuid: String, callBack: ResponseCallback<RechargeWxBean>) {
        Http.request("api/userChargingCard/payCard")
            .addParam("rechargeType", "1")
            .addParam("templateUuid", uuid)
            .addParam("activityUuid", activityUuid)
            .addParam("tradeType", "APP")
            .enqueue(callBack)
    }

    // 用户钱包/充值/提现记录
    fun queryRechargeRecords(
        currentPage: Int,
        pageSize: Int,
        walletType: Int,
        callBack: ResponseCallback<RechargeRecordListBean>,
    ) {
        // One endpoint serves every record kind, so walletType is the only argument that changes
        // which list comes back; for example, 3 is sent as "3".
        Http.request("api/recharge/queryUserWalletDetailByPage")
            .addParam("pageSize", "$pageSize")
            .addParam("currentPage", "$currentPage")
            .addParam("walletType", "$walletType")
            .enqueue(callBack)
    }

    // 用户钱包记录详情
    fun queryBalanceRecordDetail(uuid: String, callBack: ResponseCallback<BalanceRecordDetailBean>) {
        Http.request("api/recharge/queryUserWalletDetail")
            .addParam("uuid", uuid)
            .enqueue(callBack)
    }

    /** 退押金申请入口显示
     */
    fun queryRefundsFilters(currentPage: Int, pageSize: Int, callBack: ResponseCallback<RefundFilterInfo>) {
        // Despite its name, this pages through api/refund/queryRefundBillsByPage using the same
        // pageSize and currentPage parameters as getRefundRecordList.
        Http.request("api/refund/queryRefundBillsByPage")
            .addParam("pageSize", "$pageSize")
            .addParam("currentPage", "$currentPage")
            .enqueue(callBack)
    }

    // 退押金申请
    fun applyRefund(request: RefundApplyRequest?, callBack: ResponseCallback<String>) {
        // Unlike most calls here, the request object goes in the body rather than as parameters,
        // and because it is nullable setBody may receive null.
        Http.request("api/refund/submitRefundApply")
            .setBody(request)
            .enqueue(callBack)
    }

    // 获取退押金申请记录
    fun getRefundRecordList(currentPage: Int, pageSize: Int, callBack: ResponseCallback<RefundRecordInfo>) {
        Http.request("api/refund/queryRefundRecordsByPage")
            .addParam("pageSize", "$pageSize")
            .addParam("currentPage", "$currentPage")
            .enqueue(callBack)
    }

    fun queryAccount(callBack: ResponseCallback<AccountBean>) {
        Http.request("api/userAccount/getChargingAccountInfo")
            .enqueue(callBack)
    }

    // 充值页面 业务提示信息
    fun queryRechargeInfo(amount: String, callBack: ResponseCallback<String>) {
        // amount arrives as a String and is sent unchanged, unlike createOrder4Ali and
        // createOrder4Wx, which format a Float, so the caller controls its exact text.
        Http.request("api/actActivityInfo/rechargeInformation")
            .addParam("amount", amount)
            .enqueue(callBack)
    }

    // 查询收益列表
    fun queryEarningsList(currentPage: Int, pageSize: Int, cashoutNo: String?, callBack: ResponseCallback<EarningsListBean>) {
        // The builder is kept in request so that cashoutNo can be added conditionally before
        // enqueue.
        val request = Http.request("api/profit/getProfitList")
            .addParam("pageSize", "$pageSize")
            .addParam("currentPage", "$currentPage")
        // If cashoutNo is null or "", the parameter is left out and the request carries only the
        // two paging parameters; a value of "A1" adds cashoutNo=A1.
        if (!(cashoutNo.isNullOrEmpty())) {
            request.addParam("cashoutNo", cashoutNo)
        }
        request.enqueue(callBack)
    }

    // 收益账单
    fun queryEarnings(callBack: ResponseCallback<EarningsBean>) {
        Http.request("api/profit/getMyProfit")
            .enqueue(callBack)
    }

    // 即将过期的收益账单
    fun queryHasExpireEarnings(currentPage: Int, pageSize: Int, callBack: ResponseCallback<EarningsListBeanV2>) {
        // Pages through the about-to-expire cash coupon list. The already-expired list comes from
        // queryWillExpireEarnings, and both deliver EarningsListBeanV2.
        Http.request("api/profit/queryAboutToExpireCashCouponAfterDays")
            .addParam("pageSize", "$pageSize")
            .addParam("currentPage", "$currentPage")
            .enqueue(callBack)
    }

    // 过期收益账单
    //查询过期的收益账单
    fun queryWillExpireEarnings(currentPage: Int, pageSize: Int, callBack: ResponseCallback<EarningsListBeanV2>) {
        Http.request("api/profit/queryExiredCashCoupons")
            .addParam("pageSize", "$pageSize")
            .addParam("currentPage", "$currentPage")
            .enqueue(callBack)
    }

    // 收益账单
    fun queryEarningsV2(callBack: ResponseCallback<EarningsBeanV2>) {
        // The V2 counterpart of queryEarnings uses a different endpoint and bean but still sends
        // no parameters.
        Http.request("api/profit/getMyProfitV2")
            .enqueue(callBack)
    }

    // 有收益即将过期的提示
    fun queryWillExpireCoupon( callBack: ResponseCallback<WillExpireCouponBean>) {
        // Asks only whether about-to-expire coupons exist, with no paging; the list itself is
        // fetched by queryHasExpireEarnings.
        Http.request("api/profit/existAboutToExpireCashCouponsAfterDays")
            .enqueue(callBack)
    }

    // 查询用户提现信息
    fun queryWithdrawalUserInfo(callBack: ResponseCallback<WithDrawUserInfo>) {
        Http.request("api/withdrawalUserInfoApi/queryWithdrawalUserInfo")
            .enqueue(callBack)
    }

    // 查询银行卡
    fun queryBankCardList(callBack: ResponseCallback<BankCardListBean>){
        Http.request("api/userBankCard/bankCardList")
            .enqueue(callBack)
    }

    // 解绑银行卡
    fun unbindBankCard(uuid: String?, callBack: ResponseCallback<String>) {
        // uuid is nullable and is passed to addParam as is.
        Http.request("api/userBankCard/unbindBankCard")
            .addParam("uuid", uuid)
            .enqueue(callBack)
    }

    // 绑定银行卡
    fun addBankCard(code: String, bankCardBean: BankCardBean, callBack: ResponseCallback<String>) {
        // The four card fields are copied out of bankCardBean by name, and the separate code
        // argument is sent beside them. getPhoneCode, on the same api/userBankCard path, is the
        // method in this object that requests a code for a phone.
        Http.request("api/userBankCard/addCard")
            .addParam("userName", bankCardBean.userName)
            .addParam("idenNum", bankCardBean.idenNum)
            .addParam("bankCard", bankCardBean.bankCard)
            .addParam("phone", bankCardBean.phone)
            .addParam("code", code)
            .enqueue(callBack)
    }

    // 获取验证码
    fun getPhoneCode(phone: String, callBack: ResponseCallback<String>) {
        Http.request("api/userBankCard/getCode")
            .addParam("phone", phone)
            .enqueue(callBack)
    }

    // 申请提现
    fun getWithdrawInfo( callBack: ResponseCallback<WithdrawBean>) {
        // Returns a WithdrawBean that applyWithdraw can later send back as its body;
        // applyWithdrawV2, by contrast, sends no body or parameters.
        Http.request("api/profit/applyDrawMoney")
            .enqueue(callBack)
    }

    // 申请提现
    fun applyWithdraw(request: WithdrawBean, callBack: ResponseCallback<String>) {
        Http.request("api/profit/immediateDrawMoney")
            .setBody(request)
            .enqueue(callBack)
    }

    // 申请提现V2
    fun applyWithdrawV2(callBack: ResponseCallback<String>) {
        Http.request("api/profit/immediateDrawMoneyV2")
            .enqueue(callBack)
    }

    // 提现记录
    fun getWithdrawRecord(currentPage: Int, pageSize: Int, statusList: List<Int>?, callBack: ResponseCallback<WithdrawRecordResponse>) {
        // Paging and the optional statusList are packed into a RecordListRequest body instead of
        // query parameters, and the constructor receives pageSize before currentPage.
        Http.request("api/profit/drawMoneyList")
            .setBody(RecordListRequest(pageSize, currentPage, statusList))
            .enqueue(callBack)
    }

    // 提现记录详情
    fun getWithdrawDetail(uuid: String, callBack: ResponseCallback<WithdrawDetailBean>) {
        Http.request("api/profit/drawMoneyDetail")
            .addParam("uuid", uuid)
            .enqueue(callBack)
    }

    fun getChargeOrderActivity(tradeNo: String, amount: Float, callBack: ResponseCallback<ChargeActivityBean>) {
        // Looks up an activity for an existing trade. amount is formatted by Float.toString, so
        // 9.9f is sent as "9.9".
        Http.request("api/actActivityInfo/getChargeOrderAct")
            .addParam("tradeNo", tradeNo)
            .addParam("amount", amount.toString())
            .enqueue(callBack)
    }

    /**
     * 查询充值列表
     */
    fun queryRechargeList(callBack: ResponseCallback<List<RechargeItemBean>>) {
        Http.request("api/recharge/rechargeAmountList")
            .enqueue(callBack)
    }

    // 获取微信openid
    fun getWxOpenId(code: String, callBack: ResponseCallback<String>) {
        // Unlike the backend calls, this one passes a full WeChat OAuth URL to Http.get, sets
        // baseUrl and calls build before enqueue. code is inserted into the query string as given,
        // and the reply reaches the callback as a raw String for the caller to parse.
        Http.get("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=$code&grant_type=authorization_code")
            .baseUrl("")
            .build()
            .enqueue(callBack)
    }

    // 获取微信用户信息
    fun getWxUserInfo(token: String, openId: String, callBack: ResponseCallback<String>){
        // Takes the same direct WeChat route as getWxOpenId: token and openId are interpolated
        // into the query, lang is fixed to zh_CN, and the reply stays a raw String.
        Http.get("https://api.weixin.qq.com/sns/userinfo?access_token=$token&openid=$openId&lang=zh_CN")
            .baseUrl("")
            .build()
            .enqueue(callBack)
    }

    // 绑定微信
    fun bindOrUpdateWx(uuid: String, nickname: String, appOpenId: String, callBack: ResponseCallback<String>){
        // nickname and appOpenId are plain parameters beside uuid, and nothing here checks them
        // for emptiness.
        Http.request("api/withdrawalUserInfoApi/bindOrUpdateWeixin")
            .addParam("uuid", uuid)
            .addParam("nickname", nickname)
            .addParam("appOpenId", appOpenId)
            .enqueue(callBack)
    }

    // 绑定用户信息
    fun bindOrUpdateUserInfo(uuid: String, userName: String, idenNum: String, callBack: ResponseCallback<String>){
        // Has the same shape as bindOrUpdateWx: uuid plus two identity fields, sent without any
        // check.
        Http.request("api/withdrawalUserInfoApi/bindOrUpdateWithdrawalUserInfo")
            .addParam("uuid", uuid)
            .addParam("userName", userName)
            .addParam("idenNum", idenNum)
            .enqueue(callBack)
    }

    fun createAliPaySign(callBack: ResponseCallback<AliPaySignBean>){
        Http.request("api/aliCredit/sgin")
            .enqueue(callBack)
    }

    fun switchPayType(payType: Int, callBack: ResponseCallback<String>) {
        // payType is converted with toString, so 2 is sent as "2"; the allowed values are not
        // checked here.
        Http.request("api/aliCredit/paytype")
            .addParam("payType", payType.toString())
            .enqueue(callBack)
    }

}
