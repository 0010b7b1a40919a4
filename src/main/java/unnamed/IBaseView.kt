package unnamed

/**
 * MVP中View的基础接口: what every presenter may ask of its view.
 */
interface IBaseView {

    fun showLoading()

    fun hideLoading()
}
