package unnamed

///// 引导页
const val PATH_GUIDE = "/app/guide"
