/*
 * Two static cleaners for HTML text: normalizeLineBreaks turns markup breaks into newlines while
 * joining breaks that fall mid-sentence, and stripHtmlTags removes tags and non-content blocks but
 * keeps image attributes as plain text. Both work only through regex and literal replacement over
 * the whole string.
 */
package com.tortatix.veltavo.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Html格式清理
 */
public class HtmlTagClean {
    /**
     * 清理std
     */
    public static String normalizeLineBreaks(String html) {
        String temp = html;
        // Drops pre tags, nbsp entities, runs of four whitespace characters and tabs before the
        // line breaks are unified.
        temp = temp.replaceAll(
                "<pre>|<PRE>|&nbsp;?|\\s{4}|\\ua3a0|\\x09",
                "");
        temp = temp.replaceAll("\\n|\\r|</p>|<p>|<br/>|<br />", "<br>");// 换行符统一
        temp = temp.replace("　　", ""); // 防止重复去空格
        temp = temp.replace("&#12290;", "。");
        temp = temp.replace("&rdquo;", "”");
        temp = temp.replace("&ldquo;", "“");
        temp = temp.replace("&#65281;", "！");
        // A double break becomes a space plus <br>, so the space shields it from the lookbehind
        // below and it survives as a paragraph break; e.g. three breaks become " <br><br>" and the
        // loop then leaves " <br>".
        temp = temp.replaceAll("<br><br>", " <br>");
        // 反复去除重复换行符
        while (temp.contains("<br><br>")) {
            temp = temp.replace("<br><br>", "<br>");
        }
        System.gc();
        // Removes each <br> whose preceding character is not sentence-ending punctuation, a quote,
        // a space or >, e.g. "end.<br>next" keeps its break but "word<br>next" becomes "wordnext".
        String strTemp = temp.replaceAll("(?<=[^\\u3002\\uff1f\\uff01\\u2019\\u201d\\u2026\\uff0e\\uff09\\u2500\\u300d\\u203b\\u3013\\u2014\\x2e\\x3f\\x21\\x27\\x22\\x7e\\x2d\\x3d\\x2a\\x20>])<br>", "");
        temp = strTemp.replace("<br>", "\n");
        return temp;
    }

    public static String stripHtmlTags(String html) {
        String strTmp = html;
        // Whole blocks such as head, script, style and iframe go first, so their inner text is
        // removed along with the tags.
        strTmp = strTmp
                .replaceAll(
                        "<html[\\s\\S]*?</head>|<head[\\s\\S]*?</head>|<script[\\s\\S]*?</script>|<noscript[\\s\\S]*?</noscript>|<style[\\s\\S]*?</style>|<option[\\s\\S]*?</option>|<iframe[\\s\\S]*?</iframe>|<embed[\\s\\S]*?</embed>|<object[\\s\\S]*?</object>|<%[\\s\\S]*?%>",
                        "").replace(
                        "&lt;", "")
                // 清除替换的标记
                .replace("&gt;", "").replace("<<;", "").replace(">>;", "")
                .replace("<>", "");
        // 去除p标签
        strTmp = strTmp.replaceAll("<p[^>]*>", "");
        strTmp = strTmp.replaceAll("</p>", "");
        // 去除无关的html标签
        strTmp = strTmp.replaceAll("<br>|<BR>|" + "<br[\\s\\S]+?>", "");

        // 仅对图片进行处理
        Pattern p = Pattern.compile("(<(?i)img[^>]+>)");
        Matcher m = p.matcher(strTmp);
        // Each img tag loses its name and closing bracket, e.g. <img src="a.png"> becomes
        // src="a.png", so the catch-all tag removal below no longer matches it.
        while (m.find()) {
            String matched = m.group(0);
            strTmp = strTmp.replace(matched,
                    matched.replaceAll("<(?i)img", "").replace(">", ""));
        }

        // 去除所有的其他标签
        strTmp = strTmp.replaceAll("<[\\s\\S]+?>", "");// 使用处理后的字符全替换

        // 还原转义字符
        strTmp = strTmp.replace("&lt;", "<").replace("&gt;", ">").replace("[[gt;", "&gt;").replace("[[lt;", "&lt;");
        // 去除表格标签及翻页导航文字，删除开头的回车、换行、空格
        strTmp = strTmp.replaceAll("<td[\\s\\S]+?>|\\[返回\\]|【上一页】|【 目录 】|【下一页】", "").replaceFirst("^\\s*", "");
        return strTmp;
    }

}
