/*
 * Keeps one process-wide holder of feature providers, each fetched lazily from ServiceLocator by
 * its interface type on first read and cached in its backing field. Callers reach it through
 * getInstance, which builds the holder at most once under a lock, and the constructor hands the
 * new object to ServiceLocator.inject. Setters are private, so code outside the class cannot
 * replace a provider, and every read goes through the lookup-and-cache getter.
 */
package unnamed

import com.alrebex.sc.ui.moudle.provider.IAdvertProvider
import com.alrebex.sc.ui.moudle.provider.IAppProvider
import com.alrebex.sc.ui.moudle.provider.ICarProvider
import com.alrebex.sc.ui.moudle.provider.IChargeProvider
import com.alrebex.sc.ui.moudle.provider.IInvoiceProvider
import com.alrebex.sc.ui.moudle.provider.ILoginProvider
import com.alrebex.sc.ui.moudle.provider.IMessageProvider
import com.alrebex.sc.ui.moudle.provider.IMoneyProvider
import com.alrebex.sc.ui.moudle.provider.ISettingProvider
import com.alrebex.sc.ui.moudle.provider.IStationMapProvider
import com.alrebex.sc.ui.moudle.provider.IStationSearchProvider

class ProviderManager {
    /**
     * 登录
     */
    var loginProvider: ILoginProvider? = null
        get() {
            // A null field triggers a lookup. If the locator also yields null, the field stays
            // null and the next read looks up again, so a missing provider is retried on every
            // access rather than remembered as absent.
            if (field == null)
                field = ServiceLocator.getInstance().get(ILoginProvider::class.java)
            return field
        }
        private set

    /**
     * App
     */
    var appProvider: IAppProvider? = null
        get() {
            // Each getter below follows the same rule as loginProvider: the first non-null result
            // from the locator is kept for the life of this instance and returned on every later
            // read.
            if (field == null)
                field = ServiceLocator.getInstance().get(IAppProvider::class.java)
            return field
        }
        private set

    /**
     * 广告
     */
    var advertProvider: IAdvertProvider? = null
        get() {
            if (field == null)
                field = ServiceLocator.getInstance().get(IAdvertProvider::class.java)
            return field
        }
        private set

    /**
     * 消费
     */
    var moneyProvider: IMoneyProvider? = null
        get() {
            if (field == null)
                field = ServiceLocator.getInstance().get(IMoneyProvider::class.java)
            return field
        }
        private set

    /**
     * 车牌
     */
    var carProvider: ICarProvider? = null
        get() {
            if (field == null)
                field = ServiceLocator.getInstance().get(ICarProvider::class.java)
            return field
        }
        private set

    /**
     * 设置
     */
    var settingProvider: ISettingProvider? = null
        get() {
            if (field == null)
                field = ServiceLocator.getInstance().get(ISettingProvider::class.java)
            return field
        }
        private set

    /**
     * 发票
     */
    var invoiceProvider: IInvoiceProvider? = null
        get() {
            if (field == null)
                field = ServiceLocator.getInstance().get(IInvoiceProvider::class.java)
            return field
        }
        private set

    /**
     * 充电
     */
    var chargeProvider: IChargeProvider? = null
        get() {
            if (field == null)
                field = ServiceLocator.getInstance().get(IChargeProvider::class.java)
            return field
        }
        private set

    /**
     * 消息
     */
    var messageProvider: IMessageProvider? = null
        get() {
            if (field == null)
                field = ServiceLocator.getInstance().get(IMessageProvider::class.java)
            return field
        }
        private set

    /**
     * 充电桩地图
     */
    var stationMapProvider: IStationMapProvider? = null
        get() {
            if (field == null)
                field = ServiceLocator.getInstance().get(IStationMapProvider::class.java)
            return field
        }

        private set

    /**
     * 充电桩搜索
     */
    var stationSearchProvider: IStationSearchProvider? = null
        get() {
            if (field == null)
                field = ServiceLocator.getInstance().get(IStationSearchProvider::class.java)
            return field
        }
        private set

    /**
     * When the object is built through getInstance, this runs inside its synchronized block,
     * before the instance is stored and visible to other callers.
     */
    init {
        // 依赖注入
        ServiceLocator.getInstance().inject(this)
    }

    companion object {
        /**
         * Volatile, so a thread that reads a non-null instance outside the lock also sees it fully
         * constructed.
         */
        @Volatile
        private var instance: ProviderManager? = null

        /**
         * Double-checked locking: once the instance exists, the first read returns it without
         * locking; the second check inside the lock stops two threads that both saw null from each
         * building a manager.
         */
        fun getInstance(): ProviderManager =
            instance ?: synchronized(this) {
                instance ?: ProviderManager().also { instance = it }
            }
    }
}
