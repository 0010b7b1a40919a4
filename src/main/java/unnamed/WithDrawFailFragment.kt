package unnamed

class WithDrawFailFragment :WithDrawRecordFragment(){

    // withdraw record statuses listed on this tab
    override var statusList: List<Int> =
        listOf(6, 7)

    /**
     * Only calls super; the status filter comes from statusList.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }



}
