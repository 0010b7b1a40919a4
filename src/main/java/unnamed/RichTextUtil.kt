/*
 * Splits HTML-like text around img tags and pulls src values out of them, using java.util.regex on
 * the whole string; both methods keep no state, and each call compiles its own patterns.
 */
package unnamed

import java.util.regex.Pattern

object RichTextUtil {

    /**
     * Returns the text as ordered segments in which plain text and whole img tags alternate as
     * they appear, so joining the list gives back the input. For example, "a<img src=\"x\">b"
     * yields ["a", the tag, "b"]. Only a lowercase img tag with a double-quoted src matches, no
     * segment is ever empty, and empty input gives an empty list.
     */
    fun cutStringByImgTag(targetStr: String): MutableList<String> {
        val sequenceList = mutableListOf<String>()
        //创建一个 pattern
        val pattern = Pattern.compile("<img.*?src=\"(.*?)\".*?>")
        //创建一个 matcher
        val matcher = pattern.matcher(targetStr)
        var lastEnd = 0
        while (matcher.find()){
            //加入普通文本
            if (matcher.start() > lastEnd) {
                targetStr.substring(lastEnd,matcher.start()).apply {
                    sequenceList.add(this)
                }
            }
            //加入图片链接
                targetStr.substring(matcher.start(),matcher.end()).apply {
                    sequenceList.add(this)
                }
            //更新位置
            lastEnd = matcher.end()
        }
        //加入剩余文本
        if (lastEnd != targetStr.length) {
            targetStr.substring(lastEnd,targetStr.length).apply {
                sequenceList.add(this)
            }
        }
        return sequenceList
    }

    /**
     * 从html文本中获取最后一个img标签的src内容，没有则返回空字符串
     */
    fun getImgSrc(content: String?): String {
        var imgSrc: String? = null
        //1、匹配img标签的正则表达式。
        val imgExpression = "<(img|IMG)(.*?)(/>|></img>|>)"
        val patternImg = Pattern.compile(imgExpression)
        val matcherImg = patternImg.matcher(content ?: "")

        var found = matcherImg.find()
        if (found) {
            while (found) {
                // 2、获取img标签。
                val img = matcherImg.group(2)
                // 3、匹配src字符串的正则表达式。
                val srcExpression = "(src|SRC)=(\"|')(.*?)(\"|')"
                val patternSrc = Pattern.compile(srcExpression)
                val matcherSrc = patternSrc.matcher(img)
                // Each later tag that has a src overwrites imgSrc, so if the last tag has no src,
                // the value from the tag before it is kept.
                if (matcherSrc.find()) {
                    // 4、获取src字符串内的内容。
                    imgSrc = matcherSrc.group(3)
                }
                found = matcherImg.find()
            }
        }
        return imgSrc ?: ""
    }


}
