package unnamed

class WithDrawSuccessFragment :WithDrawRecordFragment(){

    // withdraw record status listed on this tab
    override var statusList: List<Int> =
        listOf(5)

    /**
     * Only calls super; the status filter comes from statusList.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }

}
