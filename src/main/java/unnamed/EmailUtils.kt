package unnamed

/**
 * 邮箱与数字格式校验
 */
object EmailUtils {

    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    private val NUMERIC = Regex("^[0-9]+(\\.[0-9]+)?$")

    @JvmStatic
    fun isValidEmail(email: String?): Boolean = email != null && EMAIL.matches(email.trim())

    /**
     * Digits, with at most one decimal point between digits.
     */
    @JvmStatic
    fun isNumeric(value: String?): Boolean = value != null && NUMERIC.matches(value)
}
